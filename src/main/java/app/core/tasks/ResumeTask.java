/*
 * Resumes each helper in criminalCase.helpers first and only then the native side, mirroring
 * PauseTask so native code restarts only after all helpers have been resumed.
 */
package app.core.tasks;

import com.lorritix.core.CriminalCase;
import com.lorritix.helpers.BaseHelper;

public class ResumeTask implements Runnable
{
    public ResumeTask(CriminalCase criminalCase)
    {
        this.criminalCase = criminalCase;
    }

    @Override public void run()
    {
        for (BaseHelper helper : criminalCase.helpers)
        {
            helper.onResume();
        }
        CriminalCase.nativeResume();
    }

    public final CriminalCase criminalCase;
}
