/*
 * Login screen using a phone number and an SMS captcha. Tapping the captcha button validates the
 * number, requests a code and starts a 60-second countdown. The countdown runs on a background
 * thread that posts to a Handler, which updates the button. Login runs LoginTask behind a
 * progress-dialog listener. On success the listener stores the session, user id, phone and a
 * service number in SettingsManager, sets RESULT_OK, finishes and broadcasts ACTION_LOGIN. Text
 * watchers and focus listeners show each clear button while its field has text and hide it when
 * the field empties or loses focus. A MainPageTurn panel is created in onCreate and receives the
 * pause, resume and destroy callbacks.
 */
package com.draronia.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.main.MainPageTurn;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.tasks.CaptchaLoader;
import com.draronia.abcustombus.types.LoginResult;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.more.WebActivity;

import junit.framework.Assert;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText inputPhoneNum;
    private EditText inputCaptcha;

    private TextView captchaGet;
    private Button btnLogin;
    private TextView abBusAgreement;
    private ImageButton btnPhoneNumClear;
    private ImageButton btnCaptchaClear;

    private SettingsManager mSettingsManager;

    /**
     * Loop flag shared by the countdown thread and the UI thread. It is cleared when the count
     * reaches zero or in onDestroy.
     */
    private boolean isRunning = true;
    public static final int TOTAL_TIMING_SECONDS = 60;
    /**
     * Seconds left in the countdown. It is decremented on the countdown thread and reset to 60
     * each time a countdown starts.
     */
    private int mTotalSeconds = TOTAL_TIMING_SECONDS;
    /**
     * Message codes for the countdown. TASK_IS_GOING carries the remaining seconds in obj, and
     * TASK_IS_FINISHED is sent once, at zero.
     */
    public static final int TASK_IS_GOING = 3;
    public static final int TASK_IS_FINISHED = 4;

    /**
     * The no-argument Handler binds to the Looper of the thread constructing the activity, which
     * is the main thread. That lets countdown messages update the button safely from the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TASK_IS_GOING) {
                showRestSeconds(msg);
            } else if (msg.what == TASK_IS_FINISHED) {
                showCaptchaGetAgain();
            }
        }
    };
    private MainPageTurn mMainPageTurn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initMainPageTurn();
    }

    private void initView() {
        setTitle("快速登录");

        inputPhoneNum = (EditText) findViewById(R.id.login_input_phone_num);
        inputCaptcha = (EditText) findViewById(R.id.login_input_captcha);
        captchaGet = (TextView) findViewById(R.id.captcha_get);
        btnLogin = (Button) findViewById(R.id.btn_login);
        abBusAgreement = (TextView) findViewById(R.id.draronia_bus_agreement);
        btnPhoneNumClear = (ImageButton) findViewById(R.id.input_phone_edit_clear);
        btnCaptchaClear = (ImageButton) findViewById(R.id.input_captcha_clear);
        setViewEvent();
        // initManager must run before initInputPhoneContent, because the latter reads
        // mSettingsManager.
        initManager();
        // Prefilling the number fires the phone watcher, which shows its clear button.
        initInputPhoneContent();
    }

    private void initMainPageTurn() {
        View rootView = findViewById(R.id.main_page_turn_panel);
        mMainPageTurn = new MainPageTurn(this, rootView);
        mMainPageTurn.onCreate();
    }

    private void initManager() {
        mSettingsManager = SettingsManager.getInstance();
        // If getInstance returned null, the screen would stop here with an assertion error instead
        // of failing later.
        Assert.assertNotNull(mSettingsManager);
    }

    private void setViewEvent() {
        captchaGet.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        abBusAgreement.setOnClickListener(this);
        btnPhoneNumClear.setOnClickListener(this);
        btnCaptchaClear.setOnClickListener(this);
        inputPhoneNum.addTextChangedListener(mPhoneNumWatcher);
        inputCaptcha.addTextChangedListener(mCaptchaNumWatcher);
        inputCaptcha.setOnFocusChangeListener(this);
        inputPhoneNum.setOnFocusChangeListener(this);
    }

    private void initInputPhoneContent() {
        String lastestPhone = mSettingsManager.getLastetLoginePhone();
        if (!TextUtils.isEmpty(lastestPhone)) {
            inputPhoneNum.setText(lastestPhone);
            inputPhoneNum.setSelection(lastestPhone.length());
        }
    }

    /**
     * Shows a toast on either failure. For example, "" gives the enter-number toast and false,
     * "13800000000" gives true, and "12345678901" fails the prefix check and gives the
     * invalid-number toast.
     */
    private boolean checkPhoneNumIsValid(String phoneNum) {
        boolean ret = false;
        if (phoneNum.length() == 0) {
            UIUtils.showShortToastInCenter(this, "请输入手机号码");
        } else if (phoneNum.length() == 11 && checkPhoneNumStartsWith(phoneNum)) {
            ret = true;
        } else {
            UIUtils.showShortToastInCenter(this, "请输入正确的手机号码");
        }
        return ret;
    }

    /**
     * Accepts a number only if it starts with 1 and its second character is not 0, 1 or 2. For
     * example, "15…" passes while "10…" and "2…" fail.
     */
    private boolean checkPhoneNumStartsWith(String phoneNum) {
        boolean ret = false;
        if (!phoneNum.startsWith("11") && !phoneNum.startsWith("12") && !phoneNum.startsWith("10") && phoneNum.startsWith("1")) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.input_phone_edit_clear:
                clearPhoneInputContent();
                break;
            case R.id.captcha_get:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN_GET_APACHA");
                sendCaptchaToPhone();
                break;
            case R.id.input_captcha_clear:
                clearCaptchaInputContent();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.draronia_bus_agreement:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN_AGREEMENT");
                gotoUserAgreement();
                break;
            default:
                break;
        }
    }

    private void clearCaptchaInputContent() {
        if (!TextUtils.isEmpty(inputCaptcha.getText().toString())) {
            inputCaptcha.setText("");
        }
    }

    /**
     * The countdown starts right after the request is queued, without waiting for its outcome, and
     * only for a number that passes validation.
     */
    private void sendCaptchaToPhone() {
        String phoneNum = inputPhoneNum.getText().toString();
        if (checkPhoneNumIsValid(phoneNum)) {
            getCaptcha(phoneNum);
            startTimingTask();
        }
    }

    /**
     * The loader gets no listener, and this screen does nothing with the response. The type value
     * is sent exactly as written.
     */
    private void getCaptcha(String phoneNum) {
        CaptchaLoader.CaptchaLoaderParams params = new CaptchaLoader.CaptchaLoaderParams();
        params.phoneNum = phoneNum;
        params.type = "100";
        CaptchaLoader loader = new CaptchaLoader(null, params);
        loader.execute();
    }

    /**
     * The state is reset before the thread starts. The sent toast appears immediately, before the
     * request has completed.
     */
    private void startTimingTask() {
        isRunning = true;
        mTotalSeconds = TOTAL_TIMING_SECONDS;
        UIUtils.showShortToastInCenter(this, "验证码已发送，请查收");
        // The button is disabled at once, so only one countdown thread runs at a time.
        captchaGet.setEnabled(false);
        new Thread(mTimingTask).start();
    }

    private void clearPhoneInputContent() {
        if (!TextUtils.isEmpty(inputPhoneNum.getText().toString())) {
            inputPhoneNum.setText("");
        }
    }

    /**
     * The analytics event is logged even when validation fails. The phone number is checked before
     * the captcha, so only the first problem is shown.
     */
    private void login() {
        UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN_GET_LOGIN");
        String phoneNum = inputPhoneNum.getText().toString();
        String code = inputCaptcha.getText().toString();
        if (!checkPhoneNumIsValid(phoneNum)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            UIUtils.showShortToastInCenter(this, "请输入验证码");
            return;
        }
        executeLogin(phoneNum, code);
    }

    private void executeLogin(String phoneNum, String code) {
        LoginTask.LoginParam param = new LoginTask.LoginParam();
        param.mTel = phoneNum;
        param.mCaptcha = code;
        // The listener receives the login title and message string resources for its progress
        // dialog.
        LoginTask task = new LoginTask(new LoginTaskListener(this, R.string.login, R.string.logining), param);
        task.execute();
    }

    private class LoginTaskListener extends ProgressDialogTaskListener<LoginResult> {

        public LoginTaskListener(Activity act, int titleRes, int msgRes) {
            super(act, titleRes, msgRes);
        }

        @Override
        protected void processResult(LoginResult result, Exception e) {
            dealLoginResult(result, e);
        }

        /**
         * Three outcomes: an exception goes to ExceptionTools, an unsuccessful result shows its
         * message, and anything else takes the success path.
         */
        private void dealLoginResult(LoginResult result, Exception e) {
            if (e != null) {
                ExceptionTools.deal(e);
                return;
            }
            if (!result.isSuccess()) {
                showLoginResultMessage(result);
                return;
            }
            doLoginSuccess(result);
        }

        private void showLoginResultMessage(LoginResult result) {
            // This one server message is replaced with the same prompt that login() shows for an
            // empty captcha.
            if (result.getMessage().equals("请填写登录信息")) {
                result.setMessage("请输入验证码");
            }
            UIUtils.showShortToastInCenter(getActivity(), result.getMessage());
        }

        /**
         * Stores the phone field's current text along with the result data. RESULT_OK is set
         * before finish so the calling screen receives it, and the broadcast is sent afterwards.
         */
        private void doLoginSuccess(LoginResult result) {
            saveLatestLoginPhone();
            saveLoginUserResult(result);
            saveLoginUserId(result);
            saveDefaultPhoneNum(result);
            UIUtils.dismissInputmethod(LoginActivity.this);
            setResult(RESULT_OK);
            finish();
            sendLoginActivity();
        }
        private void sendLoginActivity(){
            // Implicit broadcast with the action string "ACTION_LOGIN", for any receivers
            // registered for it.
            Intent intent = new Intent("ACTION_LOGIN");
            sendBroadcast(intent);
        }
        private void saveDefaultPhoneNum(LoginResult result) {
            mSettingsManager.setTel400(result.mTel400);
        }

        private void saveLoginUserResult(LoginResult result) {
            mSettingsManager.setSessionID(result.mSessionId);
        }

        private void saveLoginUserId(LoginResult result) {
            mSettingsManager.setUID(result.mUid);
        }

        private void saveLatestLoginPhone() {
            mSettingsManager.setLasteLoginPhone(inputPhoneNum.getText().toString());
        }

        /**
         * Overrides the superclass's cancel handling with no action.
         */
        @Override
        public void onCancel(DialogInterface dialog) {

        }

    }

    /**
     * Restores the enabled red state once the countdown ends.
     */
    private void showCaptchaGetAgain() {
        captchaGet.setText("重新获取");
        captchaGet.setEnabled(true);
        captchaGet.setBackgroundResource(R.drawable.shape_button_bg_red);
        captchaGet.setTextColor(getResources().getColor(com.draronia.ablib.R.color.white));
    }

    /**
     * msg.obj is the boxed remaining count. For example, 59 is shown as "(59s)" after the label.
     */
    private void showRestSeconds(Message msg) {
        captchaGet.setEnabled(false);
        captchaGet.setText("重新获取" + "(" + msg.obj + "s)");
        captchaGet.setBackgroundResource(R.drawable.shape_button_bg_grey);
        captchaGet.setTextColor(getResources().getColor(com.draronia.ablib.R.color.white));
    }

    /**
     * Starting from 60, the thread sleeps about a second, decrements and posts. The first message
     * carries 59. When the count reaches 0, the message becomes TASK_IS_FINISHED and the flag is
     * cleared, so the loop exits after sending it. An interrupt skips that tick's message, and the
     * loop goes on.
     */
    Runnable mTimingTask = new Runnable() {

        @Override
        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(1000);
                    mTotalSeconds--;
                    Message message = mHandler.obtainMessage();
                    message.what = TASK_IS_GOING;
                    message.obj = mTotalSeconds;
                    if (mTotalSeconds == 0) {
                        isRunning = false;
                        message.what = TASK_IS_FINISHED;
                    }
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Toggles the phone clear button on every edit, including programmatic setText calls.
     */
    private TextWatcher mPhoneNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnPhoneNumClear.setVisibility(View.VISIBLE);
            } else {
                btnPhoneNumClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher mCaptchaNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnCaptchaClear.setVisibility(View.VISIBLE);
            } else {
                btnCaptchaClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens WebActivity, passing the page title and address as the "title" and "web_url" extras.
     */
    private void gotoUserAgreement() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("web_url", "http://agreement.example/files/app/fwxy.html");
        this.startActivity(intent);
    }

    /**
     * Routes focus changes by view id to the matching clear-button handler.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.login_input_phone_num:
                hidePhoneNumClearBtn(hasFocus);
                break;
            case R.id.login_input_captcha:
                hideCaptchaClearBtn(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Losing focus always hides the button. Gaining focus shows it only when the field already has
     * text.
     */
    private void hidePhoneNumClearBtn(boolean hasFocus) {
        if (!hasFocus) {
            btnPhoneNumClear.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(inputPhoneNum.getText().toString())) {
                btnPhoneNumClear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same rule as the phone field, applied to the captcha field and its clear button.
     */
    private void hideCaptchaClearBtn(boolean hasFocus) {
        if (!hasFocus) {
            btnCaptchaClear.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(inputCaptcha.getText().toString())) {
                btnCaptchaClear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMainPageTurn.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the captcha countdown thread.
        isRunning = false;
        mMainPageTurn.onDestory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainPageTurn.onResume();
    }

}
