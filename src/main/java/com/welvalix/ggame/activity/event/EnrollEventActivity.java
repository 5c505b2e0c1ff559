/*
 * Builds a sign-up form whose fields come from an event's list of required items, validates and
 * submits the entered values, or shows an earlier entry read-only. onCreate reads the Intent
 * extras, builds the shared item list `list`, binds six input slots, fills them and then wires the
 * listeners. Filling, validation and parameter building each pair item i of `list` with input slot
 * i+1. A submit click validates every item and sends a parameter map through EventHelper. The
 * Handler handles the EVENT_SIGN_UP reply by showing a popup whose confirm returns RESULT_OK.
 */
package com.welvalix.ggame.activity.event;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.event.EventIntroBean;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.EventSignUpBean;
import com.welvalix.ggame.bean.event.MyEventDetailBean;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.InputInfoView;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.helper.event.EventHelper;
import com.welvalix.ggame.util.RegexValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写报名信息并提交，成功后返回
 */
public class EnrollEventActivity extends BaseActivity implements
        View.OnClickListener, TitleBarCallback {

    //活动介绍返回的信息
    private EventIntroBean eventIntroBean;

    //查看已报名信息时传入的信息
    private MyEventDetailBean myEventDetailBean;

    private EventModel eventModel;

    /**
     * Six fixed input slots. Item i of list is shown in slot i+1, so a list with more than six
     * items has no slot for the extra entries.
     */
    private InputInfoView mvInput1;
    private InputInfoView mvInput2;
    private InputInfoView mvInput3;
    private InputInfoView mvInput4;
    private InputInfoView mvInput5;
    private InputInfoView mvInput6;

    private Button submit;

    //标题栏
    private ActivityTitleView mvTitle;

    private String nameString;
    private String phoneString;
    private String carIdString;
    private String carTypeString;
    private String idString;
    private String addressString;

    private Handler mHandler;

    /**
     * Created in setListener. Dismissed when the sign-up reply arrives and again in onDestroy.
     */
    private LoadingDialog2 mSubmitPd = null;

    /**
     * Holds the items that drive the form. It comes from the intro bean when one was passed, or is
     * rebuilt from the detail bean in read-only mode. It stays null when neither bean supplies
     * items.
     */
    private List<EventIntroBean.NeedcharBean> list;

    /**
     * Kept in a field so the popup's confirm callback can dismiss it.
     */
    private ModalConfirmPopup dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_event);

        // The order matters. initeVales builds list before setView reads it. findView binds the
        // views before setView and setListener use them.
        initeVales();
        findView();
        setView();
        setListener();

    }

    public void initeVales() {

        //默认隐藏软键盘
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        eventIntroBean = (EventIntroBean) getIntent().getSerializableExtra("EventIntroBean");

        // Whenever this extra is present, the screen runs in read-only mode (setView, setMvInput),
        // even if an EventIntroBean was also passed.
        myEventDetailBean = (MyEventDetailBean) getIntent().getSerializableExtra("MyEventDetailBean");

        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");


        // Created on the main thread in onCreate, so it uses that thread's looper and its
        // callbacks may touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case EventHelper.EVENT_SIGN_UP:
                        EventSignUpBean bean = (EventSignUpBean) msg.obj;
                        // A reply counts as success only when the bean is non-null and its asid is
                        // non-zero. Any other reply just closes the loading dialog and leaves the
                        // form editable for another try.
                        if (bean != null && bean.getAsid() != 0) {
                            mSubmitPd.dismiss();
                            submit.setText("信息提交成功");
                            createTipsDialog();
                        } else {
                            if (mSubmitPd != null) {
                                mSubmitPd.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // An intro bean takes precedence. Its item list is used directly.
        if (eventIntroBean != null) {
            list = eventIntroBean.getNeedchar();
        } else if (myEventDetailBean != null) {
            // A fresh intro bean is created so setMvContent's guard, which checks
            // eventIntroBean.getNeedchar(), sees the rebuilt list.
            eventIntroBean = new EventIntroBean();
            if (myEventDetailBean.getList() != null && myEventDetailBean.getList().size() > 0){
                list = new ArrayList<>();
                for (int i = 0; i < myEventDetailBean.getList().size(); i++) {
                    EventIntroBean.NeedcharBean needcharBean = new EventIntroBean.NeedcharBean();
                    needcharBean.setDesc(myEventDetailBean.getList().get(i).getDesc());
                    // Only the description is copied, plus a value matched by keyword. For
                    // example, a desc of "联系电话" gets the stored phone and "姓名" gets the stored
                    // name. Any other desc leaves the value unset.
                    if (myEventDetailBean.getList().get(i).getDesc().contains("电话")){
                        needcharBean.setValue(myEventDetailBean.getPhone());
                    } else if (myEventDetailBean.getList().get(i).getDesc().contains("姓名")){
                        needcharBean.setValue(myEventDetailBean.getName());
                    }
                    list.add(needcharBean);
                }
                // If the detail list is null or empty, no needchar is set, so setMvContent returns
                // early and no fields are shown.
                eventIntroBean.setNeedchar(list);
            }
        }
    }

    public void findView() {
        mvInput1 = (InputInfoView) findViewById(R.id.mv_inputinfo_1);
        mvInput2 = (InputInfoView) findViewById(R.id.mv_inputinfo_2);
        mvInput3 = (InputInfoView) findViewById(R.id.mv_inputinfo_3);
        mvInput4 = (InputInfoView) findViewById(R.id.mv_inputinfo_4);
        mvInput5 = (InputInfoView) findViewById(R.id.mv_inputinfo_5);
        mvInput6 = (InputInfoView) findViewById(R.id.mv_inputinfo_6);

        submit = (Button) findViewById(R.id.btn_submit_button);

        mvTitle = (ActivityTitleView) findViewById(R.id.act_input_user_info_mv_title);
    }


    public void setListener() {
        submit.setOnClickListener(this);
        // The loading dialog is created here, after findView, and is referenced later by mHandler
        // and onDestroy.
        mSubmitPd = new LoadingDialog2(this);

        mvTitle.setCallBack(this);

    }

    public void setView() {
        mvTitle.setIvLeftShow(true);
        setMvContent();
        // In read-only mode the submit button is removed. That button is the only view registered
        // with onClick, so no sign-up can start from this screen.
        if (myEventDetailBean != null) {
            submit.setVisibility(View.GONE);
            mvTitle.setTitle("信息查看");
        } else {
            mvTitle.setTitle("报名信息填写");
        }
    }


    private void setMvContent() {
        // Returns early when there are no items, leaving every slot as the layout defines it.
        if (eventIntroBean == null || eventIntroBean.getNeedchar() == null || eventIntroBean.getNeedchar().size() == 0) {//没有需要填写的项
            return;
        }
        // The number of items selects how many slots get filled. With three items, slots 1 to 3
        // are set up and slots 4 to 6 are not touched. Sizes above six fall into the default case
        // and fill nothing.
        switch (list.size()) {
            case 1:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                break;
            case 2:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                if (list.get(1) != null){
                    setMvInput(mvInput2, list.get(1));
                }
                break;
            case 3:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                if (list.get(1) != null){
                    setMvInput(mvInput2, list.get(1));
                }
                if (list.get(2) != null){
                    setMvInput(mvInput3, list.get(2));
                }
                break;
            case 4:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                if (list.get(1) != null){
                    setMvInput(mvInput2, list.get(1));
                }
                if (list.get(2) != null){
                    setMvInput(mvInput3, list.get(2));
                }
                if (list.get(3) != null){
                    setMvInput(mvInput4, list.get(3));
                }
                break;
            case 5:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                if (list.get(1) != null){
                    setMvInput(mvInput2, list.get(1));
                }
                if (list.get(2) != null){
                    setMvInput(mvInput3, list.get(2));
                }
                if (list.get(3) != null){
                    setMvInput(mvInput4, list.get(3));
                }
                if (list.get(4) != null){
                    setMvInput(mvInput5, list.get(4));
                }
                break;
            case 6:
                if (list.get(0) != null){
                    setMvInput(mvInput1, list.get(0));
                }
                if (list.get(1) != null){
                    setMvInput(mvInput2, list.get(1));
                }
                if (list.get(2) != null){
                    setMvInput(mvInput3, list.get(2));
                }
                if (list.get(3) != null){
                    setMvInput(mvInput4, list.get(3));
                }
                if (list.get(4) != null){
                    setMvInput(mvInput5, list.get(4));
                }
                if (list.get(5) != null){
                    setMvInput(mvInput6, list.get(5));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the slot and labels it from the item's description. The description is used as the
     * label text with a full-width colon appended, and inside the hint prompt.
     */
    private void setMvInput(InputInfoView mvInput, EventIntroBean.NeedcharBean needcharBean) {
        if (needcharBean != null) {
            mvInput.setVisibility(View.VISIBLE);
            mvInput.setName(needcharBean.getDesc() + "：");
            mvInput.setHint("请输入您的" + needcharBean.getDesc());
            mvInput.setSingleLine(true);

            // A return of -1 means no special type was chosen, so plain text input is used.
            int inputType = getInputType(needcharBean.getDesc());
            if (inputType == -1) {
                mvInput.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                mvInput.setInputType(inputType);
            }

            //如果进入查看报名信息界面,即不能输入只能查看
            if (myEventDetailBean != null) {
                mvInput.setEnabled(false);
                mvInput.setValue(needcharBean.getValue());
            }
        }
    }

    /**
     * A description containing "电话" or "身份证" switches the keyboard to numeric. A null or any other
     * description returns the -1 sentinel.
     */
    private int getInputType(String desc) {
        if (desc == null) {
            return -1;
        } else if (desc.contains("电话") || desc.contains("身份证")) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return -1;
    }

    /**
     * 检验用户输入
     */
    private boolean checkInput() {
        // A null or empty list fails validation, so a form without items cannot be submitted.
        if (list == null || list.size() == 0) {
            return false;
        }
        int size = list.size();
        boolean isLegal;
        // Checks items in order and stops at the first failure. Only that item's slot receives an
        // error, and later items are left unchecked.
        for (int i = 0; i < size; i++) {
            isLegal = checkOneInput(i, list.get(i));
            if (!isLegal) {
                return false;
            }
        }
        return true;
    }

    private boolean checkOneInput(int count, EventIntroBean.NeedcharBean needcharBean) {
        boolean isLegal = true;
        if (needcharBean != null) {
            // A null item or an index of six or more is treated as valid without looking at any
            // slot.
            switch (count) {
                case 0:
                    if (!checkMessage(mvInput1, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                case 1:
                    if (!checkMessage(mvInput2, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                case 2:
                    if (!checkMessage(mvInput3, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                case 3:
                    if (!checkMessage(mvInput4, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                case 4:
                    if (!checkMessage(mvInput5, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                case 5:
                    if (!checkMessage(mvInput6, needcharBean)) {
                        isLegal = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return isLegal;
    }

    private boolean checkMessage(InputInfoView mvInput, EventIntroBean.NeedcharBean needcharBean) {
        // The checks run in order and the first failure wins. An empty value is reported before
        // any format check.
        boolean isLegal = false;
        if (TextUtils.isEmpty(mvInput.getValue())) {
            mvInput.setError(needcharBean.getDesc() + "不能为空");
        } else if ((needcharBean.getDesc().contains("电话") || needcharBean.getDesc().contains("手机"))
                && !RegexValidator.isPhoneNumber(mvInput.getValue())) {
            mvInput.setError(needcharBean.getDesc() + "手机号码书写不正确");
        } else if (needcharBean.getDesc().contains("身份证")
                && !RegexValidator.isIdCardNumber(mvInput.getValue())) {
            mvInput.setError("身份证号码书写不正确");
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    private void createTipsDialog() {
        dialog = new ModalConfirmPopup(this, getResources().getString(R.string.prompt_title),
                getResources().getString(R.string.prompt_dialog),
                getResources().getString(R.string.ok));
        // The popup is anchored to the submit button at the bottom centre of the window.
        dialog.showAtLocation(submit, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        dialog.setCallback(new ModalConfirmPopup.ModalCallback() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
                // Confirming reports RESULT_OK to the caller and closes the screen. Backing out
                // through the title bar finishes without setting a result.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void doCancel() {
            }
        });

    }


    private void handleUserInput() {
        // Nothing is sent unless every item passes validation.
        if (checkInput()) {
            signUp();
        }
    }


    private void signUp() {
        // mHandler is passed here, and its EVENT_SIGN_UP case processes the sign-up result.
        EventHelper.getInstance().eventSignUp(getParam(), this, mHandler);
    }

    private Map<String, String> getParam() {
        Map<String, String> map = new HashMap<>();
        // The event's id and type always go into the map. The remaining keys are each item's field
        // name, paired with the text in its slot.
        map.put("aid", eventIntroBean.getId());
        map.put("atype", eventIntroBean.getType());
        // Mirrors setMvContent's pairing of item i with slot i+1. Because the map is a HashMap,
        // two items sharing one field name leave only the later slot's value. A list longer than
        // six sends only aid and atype.
        switch (list.size()) {
            case 1:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                break;
            case 2:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                if (list.get(1) != null){
                    map.put(list.get(1).getField(), mvInput2.getValue());
                }
                break;
            case 3:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                if (list.get(1) != null){
                    map.put(list.get(1).getField(), mvInput2.getValue());
                }
                if (list.get(2) != null){
                    map.put(list.get(2).getField(), mvInput3.getValue());
                }
                break;
            case 4:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                if (list.get(1) != null){
                    map.put(list.get(1).getField(), mvInput2.getValue());
                }
                if (list.get(2) != null){
                    map.put(list.get(2).getField(), mvInput3.getValue());
                }
                if (list.get(3) != null){
                    map.put(list.get(3).getField(), mvInput4.getValue());
                }
                break;
            case 5:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                if (list.get(1) != null){
                    map.put(list.get(1).getField(), mvInput2.getValue());
                }
                if (list.get(2) != null){
                    map.put(list.get(2).getField(), mvInput3.getValue());
                }
                if (list.get(3) != null){
                    map.put(list.get(3).getField(), mvInput4.getValue());
                }
                if (list.get(4) != null){
                    map.put(list.get(4).getField(), mvInput5.getValue());
                }
                break;
            case 6:
                if (list.get(0) != null){
                    map.put(list.get(0).getField(), mvInput1.getValue());
                }
                if (list.get(1) != null){
                    map.put(list.get(1).getField(), mvInput2.getValue());
                }
                if (list.get(2) != null){
                    map.put(list.get(2).getField(), mvInput3.getValue());
                }
                if (list.get(3) != null){
                    map.put(list.get(3).getField(), mvInput4.getValue());
                }
                if (list.get(4) != null){
                    map.put(list.get(4).getField(), mvInput5.getValue());
                }
                if (list.get(5) != null){
                    map.put(list.get(5).getField(), mvInput6.getValue());
                }
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        // Only the submit button registers this listener, so every click here is a submit attempt.
        handleUserInput();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the activity's window.
        if (mSubmitPd != null) {
            mSubmitPd.dismiss();
        }
    }

    @Override
    public void leftClick() {
        // The title bar's left button leaves without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void searchClick() {

    }
}
