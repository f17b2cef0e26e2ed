package galnofen;

/**
 * A Runnable that hands a boolean result back to the thread that waits on it.
 */
public abstract class ResultRunnable implements Runnable {

    private boolean boolResult = false;

    public void setBoolResult(boolean result) {
        boolResult = result;
    }

    public boolean getBoolResult() {
        return boolResult;
    }
}
