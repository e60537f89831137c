/*
 * Shows an alert for a push notification whose kind comes from the "flag" extra and whose details
 * come from the serializable "pushType" extra. getIntentData reads both. initData matches the flag
 * against PushFlag and picks the message, and flags outside the five codes show no dialog. The
 * dialog's confirm callback just closes it and finishes. Its cancel callback opens referral
 * progress details, the cash-withdrawal record list or a notice web page, each of which then
 * finishes this activity.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.entity.PushType;
import com.obvivan.salehelper.referee.ui.wallet.TakeCashRecordActivity;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

public class DialogActivity extends BaseFragmentActivity {
    /**
     * Compared against PushFlag codes in both initData and the dialog's cancel callback.
     */
    private String flag = "";
    private PushType pushType;
    private static final String TAG = "DialogActivity";

    @Override
    public void setContentView() {
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        pushType = (PushType) getIntent().getSerializableExtra("pushType");
        flag = getIntent().getStringExtra("flag");
    }


    @Override
    public void initView() {
    }

    @Override
    protected void initData() {
        super.initData();
        if (flag.equals(PushFlag.A_FLAG_11.getValue())) {
            showDialog("销邦", "您有一条已确认推荐信息");
        } else if (flag.equals(PushFlag.A_FLAG_12.getValue())) {
            showDialog("销邦", "您有一条无效推荐信息");
        } else if (flag.equals(PushFlag.A_FLAG_13.getValue())) {
            showDialog("销邦", "您有一条已签约推荐信息");
        } else if (flag.equals(PushFlag.A_FLAG_14.getValue())) {
            showDialog("销邦", "您有一条提现成功信息");
        } else if (flag.equals(PushFlag.ADMIN_FLAG_10001.getValue())) {
            showDialog("销邦", "您有一条新的公告消息");
        }
    }

    private void showDialog(String title, String message) {
        JDialog.showAlertView(true, this, 0, title, message,
                "现在查看", new String[]{"以后再说"}, new JDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result) {
                        JDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void cancel() {
                        JDialog.dismiss();
                        // Flags 11, 12 and 13 all open the same referral progress screen, filled
                        // from pushType.
                        if (flag.equals(PushFlag.A_FLAG_11.getValue())) {
                            queryProgress();
                        } else if (flag.equals(PushFlag.A_FLAG_12.getValue())) {
                            queryProgress();
                        } else if (flag.equals(PushFlag.A_FLAG_13.getValue())) {
                            queryProgress();
                        } else if (flag.equals(PushFlag.A_FLAG_14.getValue())) {
                            enterTakeCash();
                        } else if (flag.equals(PushFlag.ADMIN_FLAG_10001.getValue())) {
                            queryNotice();
                        }
                    }
                });
    }

    private void queryProgress() {
        Intent intent = new Intent(this.mContext, RdProgressParticularActivity.class);
        // The "push" type plus the referral fields from pushType let the progress screen show this
        // one referral.
        intent.putExtra("type", "push");
        intent.putExtra("rec_id", pushType.rec_id);
        intent.putExtra("name", pushType.name);
        intent.putExtra("phone", pushType.phone);
        intent.putExtra("propertyName", pushType.propertyName);
        startActivity(intent);
        finish();
    }

    private void queryNotice() {
        Intent intent = new Intent(this.mContext, WebViewActivity.class);
        // Passes the notice URL carried in pushType and asks the web view to finish when done.
        intent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
        intent.putExtra(WebViewActivity.LOADURL, pushType.url);
        startActivity(intent);
        finish();
    }

    private void enterTakeCash() {
        Intent intent = new Intent(this.mContext, TakeCashRecordActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * String codes carried in the "flag" extra; getValue is what the comparisons above use.
     */
    public enum PushFlag {
        A_FLAG_11("11"), A_FLAG_12("12"), A_FLAG_13("13"), A_FLAG_14("14"), ADMIN_FLAG_10001("10001");

        private final String value;

        PushFlag(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
