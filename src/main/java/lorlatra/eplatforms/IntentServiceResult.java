/*
 * Holds an integer result code and a string value, set once by the constructor and read back
 * through two getters.
 */
package lorlatra.eplatforms;

public class IntentServiceResult {
    int mResult;
    String mResultValue;

    public IntentServiceResult(int result, String resultValue) {
        mResult = result;
        mResultValue = resultValue;
    }

    public int getResult() {
        return mResult;
    }

    public String getResultValue() {
        return mResultValue;
    }
}
