/*
 * Pauses the native side first and then each registered helper in list order, the reverse of
 * ResumeTask, which resumes the helpers before the native side.
 */
package app.core.tasks;

import com.lorritix.core.CriminalCase;
import com.lorritix.helpers.BaseHelper;

public class PauseTask implements Runnable
{
    public PauseTask(CriminalCase criminalCase)
    {
        this.criminalCase = criminalCase;
    }

    @Override public void run()
    {
        CriminalCase.nativePause();
        for (BaseHelper helper : criminalCase.helpers)
            helper.onPause();
    }

    public final CriminalCase criminalCase;
}
