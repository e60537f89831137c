/*
 * Sends a GET to one fixed URL off the main thread, shows a loading dialog meanwhile, and reports
 * the outcome to a Handler. startTask parses the body with Gson into the class of a sample object,
 * while startTaskFor passes the raw string through. Both inner tasks follow the same path.
 * onPreExecute shows the dialog on the UI thread, and doInBackground checks connectivity and
 * fetches on a worker thread. onPostExecute then dismisses the dialog and turns sentinel strings
 * into timeout, exception or no-network messages. Any other result becomes a success message
 * carrying the request type in arg1 and the result in obj.
 */
package com.obvivan.salehelper.referee.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.http.HttpRequest;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.widget.LoadDialog;

import net.duohuo.dhroid.util.L;

public class GetAsyncTask {

    private static final String TAG = "GetAsyncTask";

    private Context context;
    private Handler handler;
    private String url;
    /**
     * Every task started from this object shares this dialog, so the first task to finish
     * dismisses it even if another is still running.
     */
    private LoadDialog loading;

    public GetAsyncTask(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        loading = new LoadDialog(context, R.style.myDialog);
    }

    /**
     * The type comes back in arg1 so one handler can tell requests apart. The object o only
     * supplies its runtime class as the Gson target.
     */
    public void startTask(int type, Object o) {
        new NetAsyncTask(type,o).execute();
    }

    public void startTaskFor(int type) {
        new NetAsyncTaskFor(type).execute();
    }

    class NetAsyncTaskFor extends AsyncTask<Object,Void,Object>{
        private int type;

        public NetAsyncTaskFor(int type) {
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // On the no-network path this returns the local marker "-103". Otherwise it returns
            // the body exactly as HttpRequest gave it, so sentinel strings from HttpRequest reach
            // onPostExecute unchanged.
            Object o = "";

            // 0 表示无网络
            if (Environments.getNetworkState(context) == 0) {
                o = "-103";
            } else {
                String resutlStr = HttpRequest.URLGet(url);
                L.i(TAG, "result:" + resutlStr);
                o=resutlStr;
            }

            return o;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (loading != null && loading.isShowing()) {
                try {
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // "-100" and "-101" both count as timeouts. Any string that matches none of the
            // sentinels, including an empty one, is delivered as a success.
            if ("-100".equals(o) || "-101".equals(o)) {
                handler.sendEmptyMessage(HttpRequest.HANDLER_TIMEOUT);
                return;
            }else if("-200".equals(o)){
                handler.sendEmptyMessage(HttpRequest.HANDLER_EXCEPTION);
            }else if("-103".equals(o)){
                handler.sendEmptyMessage(HttpRequest.HANDLER_NETDISCONN);
            }else {
                Message message = Message.obtain();
                message.what = HttpRequest.HANDLER_SUCCESS;
                message.arg1 = type;
                message.obj = o;
                handler.sendMessage(message);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if it is not already up, so overlapping requests from this
            // object share one dialog. Any error from show is caught and printed instead of
            // crashing the UI thread.
            if (loading != null && !loading.isShowing()) {
                try {
                    loading.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class NetAsyncTask extends AsyncTask<Object, Void, Object> {

        private int type;
        /**
         * A sample instance whose class is the Gson target type. Its field values are never read.
         */
        private Object parser;

        private Gson gson;

        public NetAsyncTask(int type, Object parser) {
            this.type = type;
            this.parser = parser;
            this.gson = new Gson();

        }

        @Override
        protected Object doInBackground(Object... params) {
            Object o = "";
            // 0 表示无网络
            if (Environments.getNetworkState(context) == 0) {
                o = "-103";
            } else {
                String resutlStr = HttpRequest.URLGet(url);
                L.i(TAG, "result:" + resutlStr);
                try {
                    // If parsing throws, the raw body decides the marker. A body of "-100" or
                    // "-101" becomes "-100", a timeout, and any other failure, such as malformed
                    // JSON, becomes "-200".
                    o=gson.fromJson(resutlStr,parser.getClass());
                } catch (Exception e) {
                    e.printStackTrace();
                    if ("-100".equals(resutlStr) || "-101".equals(resutlStr)) {
                        o="-100";
                    }else {
                        o="-200";
                    }
                }
            }

            return o;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (loading != null && loading.isShowing()) {
                try {
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only "-100" is checked because doInBackground has already folded "-101" into it. A
            // parsed object of a non-String type never equals these strings, so it falls through
            // to the success branch.
            if ("-100".equals(o)) {
                handler.sendEmptyMessage(HttpRequest.HANDLER_TIMEOUT);
            }else if("-200".equals(o)){
                handler.sendEmptyMessage(HttpRequest.HANDLER_EXCEPTION);
            }else if("-103".equals(o)){
                handler.sendEmptyMessage(HttpRequest.HANDLER_NETDISCONN);
            }else {
                Message message = Message.obtain();
                message.what = HttpRequest.HANDLER_SUCCESS;
                message.arg1 = type;
                message.obj = o;
                handler.sendMessage(message);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same guard as in the raw-string task: the dialog appears once however many
            // requests overlap, and errors from show are swallowed.
            if (loading != null && !loading.isShowing()) {

                try {
                    loading.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
