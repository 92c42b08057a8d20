/*
 * Shows game requests only through the web "apprequests" dialog. The dialog's mode list holds a
 * single handler that accepts any content, validates it, and builds a web AppCall whose parameters
 * also carry "frictionless" set to "1".
 */
package app.facebook.social;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.AppCall;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.internal.GameRequestValidation;
import com.facebook.share.internal.WebDialogParameters;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Game request dialog that always uses the web dialog and sends requests as frictionless.
 */
public class GameRequestDialogWrapper extends GameRequestDialog {
    public GameRequestDialogWrapper(Activity activity) {
        super(activity);
    }

    /**
     * This is an inner, non-static class so that createAppCall can reach the outer dialog's
     * createBaseAppCall.
     */
    public class GameRequestModeHandler extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result>.ModeHandler {
        public GameRequestModeHandler() {
        }

        @Override
        public boolean canShow(GameRequestContent gameRequestContent, boolean isBestEffort) {
            // Returning true for any content means this handler is always chosen, since it is the
            // only entry in the list.
            return true;
        }

        @Override
        public AppCall createAppCall(GameRequestContent gameRequestContent) {
            // Validation runs before the AppCall is created, so content it rejects never reaches
            // the dialog.
            GameRequestValidation.validate(gameRequestContent);
            AppCall appCall = GameRequestDialogWrapper.this.createBaseAppCall();
            Bundle bundle = WebDialogParameters.create(gameRequestContent);
            bundle.putString("frictionless", "1");
            DialogPresenter.setupAppCallForWebDialog(appCall, "apprequests", bundle);
            return appCall;
        }
    }

    @Override
    public List<FacebookDialogBase<GameRequestContent, Result>.ModeHandler> getOrderedModeHandlers() {
        List<FacebookDialogBase<GameRequestContent, Result>.ModeHandler> handlers = new ArrayList<>();
        // A one-element list leaves the base dialog no other mode to fall back to.
        handlers.add(new GameRequestModeHandler());
        return handlers;
    }
}
