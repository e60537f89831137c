/*
 * Shows the stored customer contacts as a pinyin-sorted, searchable list with a letter side bar,
 * and lets the user tick up to six of them and pass their names and phones to ChooseHouseActivity.
 * getContactFromDb merges database rows into customers. setAdapter then copies and sorts those
 * rows, rebinds SortAdapter and makes customers point at the sorted copies, resetting sendLs and
 * checkNum each time. importContact pulls phone contacts in through ContactsUtil and records the
 * outcome in the "referee" preferences flags is_imported and is_import_fail, which decide whether
 * the import-failure banner shows. A RESULT_OK return from AddContactsActivity, or a call to
 * hideNoContact, reloads and rebinds the list.
 */
package com.obvivan.salehelper.referee.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.adapter.SortAdapter;
import com.obvivan.salehelper.referee.db.OrmDbHelper;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.utils.ContactsUtil;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.BounceListView;
import com.obvivan.salehelper.referee.widget.CharacterParser;
import com.obvivan.salehelper.referee.widget.ClearEditText;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.LoadDialog;
import com.obvivan.salehelper.referee.widget.PinyinComparator;
import com.obvivan.salehelper.referee.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.util.L;

public class CustomerFragment extends Fragment implements View.OnClickListener {

    //import fail
    private RelativeLayout rlImportFail;
    private TextView tvContactMsg;
    private TextView tvContactMsg2;
    private ClearEditText etSearch;//输入搜索

    private TextView tvChecked;
    //sort
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter sadapter;
    private BounceListView sortListView;

    private CharacterParser characterParser;
    private List<MyContacts> sourceDataList;
    private PinyinComparator pinyinComparator;

    private static final String TAG = "CustomerFragment";

    private Context context;
    private LoadDialog loadDialog;
    /**
     * Count from the last import that produced the success dialog; DisRunnable compares each new
     * import count against it.
     */
    private int resutlSize = 0;
    private int checkNum = 0;//用于统计选中的人
    SharedPreferences spf;
    List<MyContacts> sendLs = new ArrayList<MyContacts>();//选中的用户
    /**
     * After the first setAdapter this is the same sorted list the adapter shows, so merges and
     * clearChecked work on the displayed objects.
     */
    public List<MyContacts> customers;//所有客户

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer, null);
        context = getActivity();
        spf = context.getSharedPreferences("referee", Context.MODE_PRIVATE);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The list survives view recreation on the same fragment instance, so the database is only
        // read here the first time.
        if (customers == null) {
            customers = new ArrayList<MyContacts>();
            getContactFromDb();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//进行沉浸式状态栏的设置
            setTranslucentStatus(true);
        }
        // Tints the status bar with statusbar_bg; on KitKat and later the translucent flag set
        // just above lets the tint show through.
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);
        initView(v);
        return v;
    }

    private void initView(View v) {
        View left = v.findViewById(R.id.ll_head_left);
        left.setOnClickListener(this);
        View right = v.findViewById(R.id.ll_head_right);
        right.setOnClickListener(this);
        rlImportFail = (RelativeLayout) v.findViewById(R.id.rl_import_fail);
        tvContactMsg = (TextView) v.findViewById(R.id.tv_contact_msg);
        tvContactMsg2 = (TextView) v.findViewById(R.id.tv_contact_msg2);
        // A completed import hides the banner, but imortContactFail runs next and shows it again
        // if is_import_fail is set, so the failure flag wins.
        if (spf.getBoolean("is_imported", false)) {
            if (rlImportFail.getVisibility() == View.VISIBLE) {
                rlImportFail.setVisibility(View.GONE);
            }
        }
        imortContactFail();
        tvChecked = (TextView) v.findViewById(R.id.tv_checked);
        sideBar = (SideBar) v.findViewById(R.id.sidrbar);
        sortListView = (BounceListView) v.findViewById(R.id.customer_list);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = sadapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        // Must run after tvChecked and sortListView are looked up, because setAdapter writes to
        // both.
        setAdapter(customers);

        View head = v.findViewById(R.id.tv_head_right);
        head.setOnClickListener(this);

        etSearch = (ClearEditText) v.findViewById(R.id.et_search);
        //设置文本改变监听
        etSearch.addTextChangedListener(new TextWatcher() {

            // Every keystroke refilters from sourceDataList, so results never narrow an earlier
            // filtered list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据过滤
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        TextView headLeft = (TextView) v.findViewById(R.id.tv_head_left);
        TextView headTitle = (TextView) v.findViewById(R.id.tv_head_title);
        TextView headRight = (TextView) v.findViewById(R.id.tv_head_right);
        headTitle.setText("联系人");
        headRight.setText("确定");
        headLeft.setText("");
        View importBtn = v.findViewById(R.id.import_btn);
        importBtn.setOnClickListener(this);
    }

    /**
     * 如果导入失败则显示信息提示
     */
    private void imortContactFail() {
        if (spf.getBoolean("is_import_fail", false)) {
            tvContactMsg.setText("无法获取手机通讯录");
            tvContactMsg2.setText("请开启相应权限，以便能正常使用销邦");
            rlImportFail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_btn://导入通讯录
                importContact();
                break;
            case R.id.ll_head_left://增加新联系人
                Intent addIntent = new Intent(getActivity(), AddContactsActivity.class);//去添加联系人
                // onActivityResult ignores this request code and reloads on any RESULT_OK.
                startActivityForResult(addIntent, 100);
                break;
            case R.id.ll_head_right://提交选中的人
                if (sendLs != null && sendLs.size() > 0) {
                    // Ticking already stops at six, so this is a second guard against sending more
                    // than six.
                    if (sendLs.size() > 6) {
                        Toast.makeText(context, "一次最多只能选择6人!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Selections are cleared 500 ms after ChooseHouseActivity is started;
                    // clearChecked also empties the search box.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {//延迟取消选中状态
                            clearChecked();
                        }
                    }, 500);
                    // The two lists are filled in the same order, so index i of nameList belongs
                    // with index i of phoneList.
                    ArrayList<String> checkNameList = new ArrayList<String>();
                    ArrayList<String> checkPhoneList = new ArrayList<String>();
                    for (MyContacts c : sendLs) {
                        L.d(TAG, c.getContacts_name() + c.getContacts_mobilePhone());
                        checkNameList.add(c.getContacts_name());
                        checkPhoneList.add(c.getContacts_mobilePhone());
                    }
                    Intent intent = new Intent(context, ChooseHouseActivity.class);
                    Bundle bd = new Bundle();
                    bd.putStringArrayList("nameList", checkNameList);
                    bd.putStringArrayList("phoneList", checkPhoneList);
                    intent.putExtras(bd);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "请至少选择一个人!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reading and inserting phone contacts happen directly in this call. The code treats -100 as
     * unable to read the phone book, -101 as an empty phone book, and any other value as the
     * imported count.
     */
    private void importContact() {//导入通讯录
        final LoadDialog importDialog = new LoadDialog(context, R.style.myDialog, "导入中...");
        importDialog.setCancelable(false);
        importDialog.show();
        ContactsUtil contactsUtil = new ContactsUtil();
        int size = contactsUtil.insertContactLs(getActivity(), contactsUtil.getPhoneContacts(getActivity()));
        L.i("CustomerFragment", "导入联系人：" + size);
        // The failure path dismisses the dialog at once and sets both flags true, so the banner
        // comes back the next time the view is built; no DisRunnable is posted.
        if (size == -100) {
            importDialog.dismiss();
            rlImportFail.setVisibility(View.VISIBLE);
            tvContactMsg.setText("无法获取手机通讯录");
            tvContactMsg2.setText("请开启相应权限，以便能正常使用销邦");
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean("is_imported", true);
            editor.putBoolean("is_import_fail", true);
            editor.commit();
        } else {
            // An empty phone book leaves both flags unchanged; the DisRunnable posted below still
            // runs and, since size is not positive, shows the no-new-users dialog.
            if (size == -101) {
                T.showToast(getActivity(), "您的手机通讯录中还没有添加联系人哦！", Toast.LENGTH_LONG);
            } else {
                SharedPreferences.Editor editor = spf.edit();
                editor.putBoolean("is_imported", true);
                editor.putBoolean("is_import_fail", false);
                editor.commit();
                if (rlImportFail.getVisibility() == View.VISIBLE) {
                    rlImportFail.setVisibility(View.GONE);
                }
            }
            // The loading dialog stays up for 3 seconds before DisRunnable dismisses it and
            // reports the result.
            new Handler().postDelayed(new DisRunnable(importDialog, size), 3000);
        }
    }

    /**
     * Posted after an import to close the loading dialog and either report the new count and
     * rebuild the list, or say nothing new was imported.
     */
    class DisRunnable implements Runnable {
        private LoadDialog dialog;
        private int size;

        public DisRunnable(LoadDialog d, int size) {
            this.dialog = d;
            this.size = size;
        }

        @Override
        public void run() {
            dialog.dismiss();
            // Example: a first import returning 12 with resutlSize 0 shows the success dialog,
            // reloads and stores 12. A later import that also returns 12 shows the no-new-users
            // dialog instead.
            if (size > 0 && resutlSize != size) {
                clearChecked();
                JDialog.showAlertView(true, getActivity(), Gravity.NO_GRAVITY, "", "导入成功，导入数据" + size + "条", "确定", null, new JDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result) {
                        JDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        JDialog.dismiss();
                    }
                });
                // The merge adds new rows to customers, and setAdapter then re-sorts the whole
                // list and rebinds it.
                getContactFromDb();
                setAdapter(customers);
                resutlSize = size;
            } else {
                JDialog.showAlertView(true, getActivity(), Gravity.NO_GRAVITY, "", "没有新用户,无需导入", "确定", null, new JDialog.OnAlertViewClickListener() {
                    @Override
                    public void confirm(String result) {
                        JDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        JDialog.dismiss();

                    }
                });
            }
        }

    }

    /**
     * 从数据库中获取客户联系人
     */
    private void getContactFromDb() {
        // Merges DB rows into customers without duplicates: rows with a contactId are matched by
        // contactId, others (stored without one) by mobile phone, as contacts_id is never set.
        try {
            // Reads every stored row, so repeated calls rescan the whole table and rely on the
            // duplicate checks below.
            List<MyContacts> ls = OrmDbHelper.getInstance(getActivity()).getDao(MyContacts.class).queryForAll();
            if (!ls.isEmpty()) {
                for (MyContacts mc : ls) {
                    boolean isExist = false;
                    if (!TextUtils.isEmpty(mc.getContacts_contactId())) {
                        for (MyContacts tmp : customers) {
                            // mc's contactId is not empty here; an existing entry may have none.
                            if (mc.getContacts_contactId().equals(tmp.getContacts_contactId())) {
                                isExist = true;
                                break;
                            }
                        }
                    } else {
                        for (MyContacts tmp : customers) {
                            if (TextUtils.equals(tmp.getContacts_mobilePhone(), mc.getContacts_mobilePhone())) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist) {
                        customers.add(mc);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed even when the query fails; an exception is only printed, and
            // customers keeps whatever rows were merged before it.
            OrmDbHelper.getInstance(getActivity()).closeDB();
        }
    }

    private void setAdapter(List<MyContacts> lsCon) {
        // filledData copies each contact into a new object, so checked flags on the old list are
        // lost after every rebuild; the picks are dropped with them.
        sourceDataList = filledData(lsCon);
        sendLs.clear();
        checkNum = 0;
        tvChecked.setText("");

        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator);
        sadapter = new SortAdapter(context, sourceDataList);
        // From here customers and sourceDataList are the same list, so the next getContactFromDb
        // appends to the displayed copies.
        customers = sourceDataList;
        sortListView.setAdapter(sadapter);
        sadapter.setOnItemSelectListener(new SortAdapter.onItemSelectListener() {
            @Override
            public void onItemSelect(CheckBox box, int position) {
                // position indexes the adapter's current list, which after a search may be the
                // filtered list rather than sourceDataList.
                MyContacts mc = sadapter.getList().get(position);
                // checkNum above 5 means six are already ticked: a seventh unticked contact is
                // refused, while unticking one of the six still goes through.
                if ((checkNum > 5) && !mc.isChecked()) {
                    Toast.makeText(context, "一次最多只能选择6人!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (mc.isChecked()) {//选中再点击为取消逻辑
                    checkNum--;//选中数量自减
                    sendLs.remove(mc);
                } else {
                    checkNum++;
                    sendLs.add(mc);
                }
                // The model flag is copied from the box after toggling, so the box and
                // mc.isChecked() stay in step.
                box.toggle();
                mc.setChecked(box.isChecked());
                if (checkNum > 0) {
                    // Renders the selected count in red inside the message.
                    Spanned sp = Html.fromHtml("当前已选中" + "<font color='red'>" + checkNum + "</font>" + "人");
                    tvChecked.setText(sp);
                } else {
                    tvChecked.setText("");
                }
            }
        });
        sadapter.notifyDataSetChanged();
    }


    /**
     * 为ListView填充数据
     *
     * @param ls
     * @return
     */
    private List<MyContacts> filledData(List<MyContacts> ls) {
        List<MyContacts> mSortList = new ArrayList<MyContacts>();
        for (int i = 0; i < ls.size(); i++) {
            MyContacts m = new MyContacts();
            m.setContacts_name(ls.get(i).getContacts_name());
            m.setContacts_mobilePhone(ls.get(i).getContacts_mobilePhone());
            m.setContacts_company(ls.get(i).getContacts_company());
            m.setContacts_contactId(ls.get(i).getContacts_contactId());
            m.setContacts_id(ls.get(i).getContacts_id());
            m.setContacts_phone(ls.get(i).getContacts_phone());
            m.setContacts_showName(ls.get(i).getContacts_showName());
            m.setContacts_photo(ls.get(i).getContacts_photo());
            // The copied sort key is replaced just below by the first letter of the name's pinyin.
            m.setContacts_sort_key(ls.get(i).getContacts_sort_key());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(ls.get(i).getContacts_name());
            // Example: a name whose pinyin begins with "z" gets sort key "Z", and one whose pinyin
            // begins with a digit or symbol gets "#", which PinyinComparator then uses for
            // grouping.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                m.setContacts_sort_key(sortString.toUpperCase());
            } else {
                m.setContacts_sort_key("#");
            }
            mSortList.add(m);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<MyContacts> filterDataList = new ArrayList<MyContacts>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses sourceDataList itself, so the sort below reorders the source
            // list in place.
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            // Matches when the name contains the query anywhere or its full pinyin starts with it;
            // for example, typing "zh" keeps names whose pinyin begins with "zh". Both tests are
            // case-sensitive.
            for (MyContacts sortModel : sourceDataList) {
                String name = sortModel.getContacts_name();
                if (name.indexOf(filterStr) != -1
                        || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDataList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // Only the adapter's list is swapped, so sourceDataList keeps all contacts for the next
        // query.
        sadapter.updateListView(filterDataList);
    }

    /**
     * 清除所有选中状态并更新ui
     */
    private void clearChecked() {
        // Because customers is the adapter's backing list, this unticks the very objects on
        // screen, including those in a filtered view.
        for (MyContacts mc : customers) {
            mc.setChecked(false);
        }
        sendLs.clear();
        checkNum = 0;
        tvChecked.setText("");
        // Clearing the text fires the TextWatcher, which calls filterData("") and restores the
        // full list.
        if (!"".equals(etSearch.getText().toString().trim())) {
            etSearch.setText("");
        }
        sadapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return, such as a newly added contact, merges new rows and rebuilds;
        // setAdapter also drops current selections.
        if (resultCode == Activity.RESULT_OK) {
            getContactFromDb();
            setAdapter(customers);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //刷新联系人列表
    public void hideNoContact() {
        if (rlImportFail.getVisibility() == View.VISIBLE) {
            rlImportFail.setVisibility(View.GONE);
        }
        getContactFromDb();
        imortContactFail();
        setAdapter(customers);
    }

}
