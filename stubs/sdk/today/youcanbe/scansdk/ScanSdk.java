// Stand-in for the youcanbe liveness-scan SDK: the listener type that scans answer through.
package today.youcanbe.scansdk;

public final class ScanSdk {

    private ScanSdk() {
    }

    /**
     * Exactly one of the two is called per scan, on the main thread.
     */
    public interface ScanListener<T> {

        void onScanSucceed(T result);

        void onScanFail(int errorCode, String errorMessage);
    }
}
