/*
 * Wraps failures from network requests, data parsing and returned error codes into one exception,
 * tagged with a type byte. Callers create it only through the static factories, because both
 * constructors are private. Constructors that wrap a cause print it to the console and pass it to
 * the inherited saveErrorLog when the debug flags are set. A caller can later pass the instance to
 * makeToast, which shows a user message chosen by its type.
 */
package com.priroren.exception;

import android.app.Activity;
import android.content.Context;

import com.priroren.R;
import com.priroren.utils.ui.AppUIHelper;

/**
 * 接口请求异常类，包括网络请求错误，返回错误码及异常等。
 */
public class MyException extends AppException {
    private static final long serialVersionUID = 9204783543406845580L;

    /**
     * 网络请求失败
     */
    public static final byte TYPE_NETWORK = 0x01;

    /**
     * 解析数据失败
     */
    public static final byte TYPE_DATA = 0x02;

    /**
     * 网络请求返回异常
     */
    public static final byte TYPE_EXCEPTION = 0x03;

    /**
     * 网络请求返回结果错误
     */
    public static final byte TYPE_RETURNCODE = 0x04;

    /**
     * sd卡没有找到
     */
    public static final byte TYPE_SDCARD_NOTFOUND = 0x05;

    /**
     * 错误状态码及异常文本
     */
    public static final byte TYPE_RETURN_MSG = 0x06;

    /**
     * 采用文件保持错误LOG
     */
    protected boolean isDebugInFile = true;

    /**
     * 采用控制台输出错误LOG
     */
    protected boolean isDebugInConsole = true;

    // 异常类型
    private byte type;

    // 用于运行异常的情况
    private Exception excp;

    // 用于保存返回在JSON中的错误码
    private String jsonErrorCode;

    /**
     * An instance built here would keep type 0, which matches no case in makeToast, so no toast
     * would appear.
     */
    private MyException() {
    }

    /**
     * Field initializers run before this body, so both debug flags are already true when checked.
     * A null cause skips both logging steps but is still stored.
     */
    private MyException(byte type, Exception excp) {
        this.type = type;
        this.excp = excp;
        if (this.isDebugInConsole) {
            if (excp != null) {
                this.excp.printStackTrace();
            }
        }
        if (this.isDebugInFile) {
            if (excp != null) {
                saveErrorLog(this.excp);
            }
        }
    }

    /**
     * Only returnCode calls this constructor; it never sets excp, so getOriginalException returns
     * null for such instances.
     */
    private MyException(byte type, String jsonErrorCode) {
        this.type = type;
        this.jsonErrorCode = jsonErrorCode;
        if (this.isDebugInConsole) {
            if (this.excp != null) {
                this.excp.printStackTrace();
            }
        }
        if (this.isDebugInFile) {
            if (this.excp != null) {
                saveErrorLog(this.excp);
            }
        }
    }

    /**
     * The byte is widened to int; instances from the factories report values 1 through 6.
     */
    public int getType() {
        return this.type;
    }

    public Exception getOriginalException() {
        return this.excp;
    }

    public static MyException data(Exception e) {
        return new MyException(TYPE_DATA, e);
    }

    public static MyException network(Exception e) {
        return new MyException(TYPE_NETWORK, e);
    }

    public static MyException exc(Exception e) {
        return new MyException(TYPE_EXCEPTION, e);
    }

    /**
     * The code is kept only for getJsonErrorCode; makeToast shows fixed text for this type
     * whatever the code is.
     */
    public static MyException returnCode(String jsonErrorCode) {
        return new MyException(TYPE_RETURNCODE, jsonErrorCode);
    }

    public static MyException sdCardNotFound(Exception e) {
        return new MyException(TYPE_SDCARD_NOTFOUND, e);
    }

    /**
     * The toast for this type shows e.getMessage(), read when makeToast runs rather than when the
     * exception is created.
     */
    public static MyException retMSG(Exception e) {
        return new MyException(TYPE_RETURN_MSG, e);
    }

    /**
     * Each type maps to one string resource or text, and a type outside the six constants shows
     * nothing.
     */
    public void makeToast(Activity ctx) {
        switch (this.getType()) {
        case TYPE_NETWORK:
            AppUIHelper.ToastMessage(ctx, R.string.app_network_not_connected);
            break;
        case TYPE_DATA:
            AppUIHelper.ToastMessage(ctx, R.string.app_data_error);
            break;
        case TYPE_EXCEPTION:
            AppUIHelper.ToastMessage(ctx, R.string.app_exception);
            break;
        case TYPE_RETURNCODE:
            String errorString = "未知错误";
            AppUIHelper.ToastMessage(ctx, errorString);
            break;
        case TYPE_RETURN_MSG:
            AppUIHelper.ToastMessage(ctx, this.excp.getMessage());
            break;
        case TYPE_SDCARD_NOTFOUND:
            AppUIHelper.ToastMessage(ctx, R.string.app_sdcard_notfound);
            break;
        }
    }

    /**
     * Mirrors the Activity overload case for case, so a change to one should be copied to the
     * other. An Activity argument resolves to the more specific overload above.
     */
    public void makeToast(Context ctx) {
        switch (this.getType()) {
        case TYPE_NETWORK:
            AppUIHelper.ToastMessage(ctx, R.string.app_network_not_connected);
            break;
        case TYPE_DATA:
            AppUIHelper.ToastMessage(ctx, R.string.app_data_error);
            break;
        case TYPE_EXCEPTION:
            AppUIHelper.ToastMessage(ctx, R.string.app_exception);
            break;
        case TYPE_RETURNCODE:
            String errorString = "未知错误";
            AppUIHelper.ToastMessage(ctx, errorString);
            break;
        case TYPE_RETURN_MSG:
            AppUIHelper.ToastMessage(ctx, this.excp.getMessage());
            break;
        case TYPE_SDCARD_NOTFOUND:
            AppUIHelper.ToastMessage(ctx, R.string.app_sdcard_notfound);
            break;
        }
    }

    /**
     * Null unless the instance came from returnCode.
     */
    public String getJsonErrorCode() {
        return jsonErrorCode;
    }
}
