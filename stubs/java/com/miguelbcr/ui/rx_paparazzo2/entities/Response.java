// Stand-in for rx_paparazzo2's Response (not served): only the members this app calls.
package com.miguelbcr.ui.rx_paparazzo2.entities;

/**
 * The UI that asked, the picked data (null unless the result is OK) and the result code:
 * -1 ok, 0 cancelled, 2 permission denied, 3 permission denied for good.
 */
public class Response<T, D> {
    private final T targetUI;
    private final D data;
    private final int resultCode;

    public Response(T targetUI, D data, int resultCode) {
        this.targetUI = targetUI;
        this.data = data;
        this.resultCode = resultCode;
    }

    public T targetUI() {
        return targetUI;
    }

    public D data() {
        return data;
    }

    public int resultCode() {
        return resultCode;
    }
}
