// Stand-in for Play services' task completion source: the task that a call completes.
package lib.play.services.core.tasks;

public final class TaskResultSource<T>
{
    public final Task<T> task = new Task<>();

    public static final class Task<T>
    {
        private boolean complete;
        private T result;

        public void setResult(T result)
        {
            this.result = result;
            this.complete = true;
        }

        public boolean isComplete()
        {
            return complete;
        }

        public T getResult()
        {
            return result;
        }
    }
}
