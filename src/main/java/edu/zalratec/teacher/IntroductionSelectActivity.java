/*
 * Lets the user pick entries from a fixed list of introduction items and hands the picks back to
 * the screen that started it. initUI builds the items and gives them to IntroductionAdapter, which
 * tracks which ones are selected. The confirm button reads them back with getSelectDatas and
 * returns them as a parcelable list extra named "infos" with result code 3. The back area finishes
 * without setting a result.
 */
package edu.zalratec.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.zalratec.adapter.IntroductionAdapter;
import edu.zalratec.model.IntroductionInfo;
import edu.zalratec.student.R;

import java.util.ArrayList;

public class IntroductionSelectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout back_lyt;

    private TextView title;
    private TextView confirm;
    private ListView introductionlist;

    public Context mContext;

    IntroductionAdapter introductionAdapter;

    /**
     * Rows shown by the list; filled once in initUI before the adapter is attached.
     */
    ArrayList<IntroductionInfo> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introductionselect);
        mContext = this;

        initUI();
    }

    private void initUI() {
        back_lyt = (RelativeLayout) findViewById(R.id.back_lyt);
        title = (TextView) findViewById(R.id.title);
        confirm = (TextView) findViewById(R.id.confirm);
        introductionlist = (ListView) findViewById(R.id.introductionlist);

        title.setText("选择导读");
        confirm.setOnClickListener(this);
        back_lyt.setOnClickListener(this);

        // Entries are built here with fixed values. The same ids appear again in the second block,
        // so an id does not pick out a single row.
        datas.add(new IntroductionInfo("1", "高原小城1", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("2", "生平", "1", 2, "video", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2809576112,626361756&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("3", "高原小城3", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("4", "高原小城4", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("5", "高原小城5", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("6", "高原小城6", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("7", "高原小城7", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));


        datas.add(new IntroductionInfo("1", "高原小城1", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("2", "高原小城2", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("3", "高原小城3", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("4", "高原小城4", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("5", "高原小城5", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("6", "高原小城6", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));
        datas.add(new IntroductionInfo("7", "高原小城7", "1", 2, "video", "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1952262159,1630835076&fm=27&gp=0.jpg", "02:45", "2018-3-29", false));


        introductionAdapter = new IntroductionAdapter(mContext);
        // setData comes before setAdapter so the list's first layout already has every row.
        introductionAdapter.setData(datas);
        introductionlist.setAdapter(introductionAdapter);

        introductionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_lyt:
                // Leaving this way sets no result, so the caller gets RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.confirm:

                // This local hides the field of the same name and holds only the selected items.
                // The cast requires getSelectDatas to return an ArrayList, and IntroductionInfo
                // must be Parcelable for putParcelableArrayListExtra.
                ArrayList<IntroductionInfo> datas = (ArrayList<IntroductionInfo>) introductionAdapter.getSelectDatas();

                Intent intent = new Intent();
                Log.i("test","datas.size():"+datas.size());
                intent.putParcelableArrayListExtra("infos", datas);

                // The result must be set before finish for the caller to receive it along with the
                // picks.
                setResult(3, intent);

                finish();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
