/*
 * Runs the first step of password recovery. The user enters a phone number and asks for an SMS
 * code, then enters the code and moves on to ModifyActivity. Code requests go through HttpAPI with
 * one shared Body, and their replies arrive as Bundles on the EventBus. While a request is
 * waiting, the get-code button stays disabled. When ModifyActivity returns RESULT_OK, this screen
 * passes RESULT_OK back to its own caller and closes.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import edu.zalratec.communication.Body;
import edu.zalratec.communication.HttpAPI;
import edu.zalratec.student.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetBackActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEditText;
    EditText checkcodeEditText;
    TextView getcode;

    private RelativeLayout back_lyt;
    private TextView title;

    private TextView next_textview; //下一步

    public Context mContext;
    String TAG = "GetBackActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getback);
        mContext = this;
        EventBus.getDefault().register(this);
        initUI();

        // A single Body is created here and reused for every code request on this screen. It is
        // logged before each send.
        body = new Body(mContext, false);
    }
    Body body;
    private void initUI(){
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);

        phoneEditText = (EditText) findViewById(R.id.phone);
        checkcodeEditText = (EditText)findViewById(R.id.checkcode);
        getcode = (TextView) findViewById(R.id.getcode);
        next_textview = (TextView) findViewById(R.id.next_textview);

        title.setText("找回密码");

        back_lyt.setOnClickListener(this);
        next_textview.setOnClickListener(this);
        getcode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                finish();
                break;
            case R.id.getcode:
                phone = phoneEditText.getText().toString();
                // Only the length is checked: a 10-character entry is refused, while any entry of
                // 11 or more characters, digits or not, is sent.
                if (phone.length()<11){
                    Toast.makeText(mContext,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG,"body:"+body.toString());
                    HttpAPI.getSMSCodeWithVerifyHttp("",phone,body);
                    // Disabling the button blocks repeat requests until a reply Bundle turns it
                    // back on.
                    getcode.setEnabled(false);
                }

                break;
            case R.id.next_textview:
                String code = checkcodeEditText.getText().toString();
                // The code must have at least 5 characters to move on. A shorter code does nothing
                // and shows no message.
                if (code.length()>4){
                    Intent intent = new Intent();
                    intent.putExtra("phone",phoneEditText.getText().toString());
                    intent.putExtra("code",code);
                    intent.setClass(mContext,ModifyActivity.class);
                    // The phone number is read again from the field at this point, so it may
                    // differ from the number the code was sent to.
                    startActivityForResult(intent,LoginActivity.BGETBACKCODE);
                }


                break;
        }
    }
    String phone;




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            Log.e(TAG, "bundle != nul:" + bundle.toString());
            String voidName = bundle.getString("voidName");
            boolean isSuccess = bundle.getBoolean("isSuccess");
            String result = bundle.getString("result");

            Log.e(TAG, "result:" + bundle.toString());
            switch (voidName) {
                case "getSMSCode":
                    if (isSuccess) {
                        Log.i(TAG, "result:" + result);
                        // A successful "getSMSCode" reply turns the button back on. A failed one
                        // only shows the message.
                        getcode.setEnabled(true);

                        JSONObject.parseObject(result);

                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

                    }
                    break;
                case "getSMSCodeWithVerify":
                    if (isSuccess) {
                        Log.i(TAG, "result:" + result);

                        JSONObject.parseObject(result);
                        getcode.setEnabled(true);
                        Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();

                    } else {
                        Log.i(TAG, "login fail:" + result);
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                        // The verified request turns the button back on whether it succeeds or
                        // fails, so the user can ask again.
                        getcode.setEnabled(true);

                    }
                    break;

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the BGETBACKCODE request closes this screen. It passes RESULT_OK
        // to the caller with an empty Intent.
        if (resultCode == RESULT_OK){
            if (requestCode==LoginActivity.BGETBACKCODE){
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
