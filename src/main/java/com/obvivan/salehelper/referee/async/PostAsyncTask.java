/*
 * Sends a POST with a parameter map to one fixed URL on a background thread, shows a loading
 * dialog while it runs, and reports the outcome to a Handler. startAsyncTask parses the reply with
 * Gson into the class of a sample object, and startAsyncTaskFor hands back the raw string. In both
 * paths, onPreExecute shows the dialog and doInBackground checks connectivity and calls
 * HttpRequest.URLPost. onPostExecute dismisses the dialog and maps sentinel strings to timeout,
 * exception or no-network messages. Any other result becomes a success message with the request
 * type in arg1 and the result in obj.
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

import java.util.Map;

import net.duohuo.dhroid.util.L;

public class PostAsyncTask {

    private static final String TAG = "PostAsyncTask";

    private Context context;
    private Handler handler;
    private String url;
    /**
     * Every task started by this object shares this one dialog, so the first task to finish closes
     * it for all.
     */
    private LoadDialog loading;

    public PostAsyncTask(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        loading = new LoadDialog(context, R.style.myDialog);
    }

    /**
     * 提交请求，并按 o 的类型解析返回的 JSON。
     * @param type 回传给 handler 的 arg1
     * @param maps 请求参数
     * @param o 解析类型的示例对象
     */
    public void startAsyncTask(int type, Object maps, Object o) {
        // The parameters travel through execute and arrive as params[0] in doInBackground. The
        // task constructor takes the sample object before the type, the reverse of this method's
        // argument order.
        new NetAsyncTask(o, type).execute(maps);
    }

    /**
     * 提交请求，直接回传返回的字符串。
     * @param type 回传给 handler 的 arg1
     * @param maps 请求参数
     */
    public void startAsyncTaskFor(int type, Object maps) {
        new NetAsyncTaskFor(type).execute(maps);
    }

    class NetAsyncTaskFor extends AsyncTask<Object,Void,Object>{
        private int type;
        Gson gson;
        public NetAsyncTaskFor(int type) {
            this.type=type;
            gson=new Gson();
        }


        @Override
        protected Object doInBackground(Object... params) {
            // The single execute argument must be a Map of String to Object. Anything else fails
            // this cast with a ClassCastException on the worker thread.
            Map<String,Object> maps= (Map<String, Object>) params[0];
            Object o = "";

            // 0 表示无网络
            if (Environments.getNetworkState(context) == 0) {
                // "-103" is a local marker for no connection, so it flows through the same string
                // checks as the HttpRequest sentinels.
                o = "-103";
            } else {
                String resutlStr = HttpRequest.URLPost(url, maps);
                L.i(TAG, "result:" + resutlStr);

                // The body is returned unchanged, so an HttpRequest sentinel such as "-100"
                // reaches onPostExecute as it is.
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

            // Both timeout codes become message 4 here, while a literal "-200" body becomes 3.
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
            // The dialog is shown only if it is not already visible. Any exception from show is
            // caught and printed so it cannot crash the UI thread.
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

        /**
         * Only the runtime class of this object is used, as the Gson target type.
         */
        private Object parser;
        private int type;

        private Gson gson;

        public NetAsyncTask(Object parser,int type) {
            this.parser = parser;
            this.type=type;
            this.gson = new Gson();
        }

        @Override
        protected Object doInBackground(Object... params) {
            Map<String,Object> maps= (Map<String, Object>) params[0];
            Object o = "";

            // 0 表示无网络
            if (Environments.getNetworkState(context) == 0) {
                o = "-103";
            } else {
                String resutlStr = HttpRequest.URLPost(url, maps);
                L.i(TAG, "result:" + resutlStr);

                try {
                    // If parsing throws, the raw body picks the marker. "-100" or "-101" becomes
                    // "-100", a timeout, and anything else becomes "-200", an exception. For
                    // example, a body of "-101" ends up as a timeout message.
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

            // "-101" needs no check here because doInBackground has already folded it into "-100".
            // A parsed object of a non-String type never matches these strings and goes to the
            // success branch.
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

            // The same guard as in the raw-string task: overlapping requests share one visible
            // dialog.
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
