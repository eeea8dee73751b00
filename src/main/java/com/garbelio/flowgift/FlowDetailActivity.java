/*
 * Shows a list of POJOFreeres records passed in the launching intent under "detail", below a fixed
 * header row, or a no-data message when that extra is absent.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.adapter.FlowQueryAdapter;
import com.garbelio.bean.POJOFreeres;
import com.garbelio.flowgifthenan.R;
import com.garbelio.widget.TitleBar;

import java.util.List;

public class FlowDetailActivity extends Activity {

    private static final String TAG = "FlowDetailActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_detail);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        RelativeLayout mLayout = (RelativeLayout)findViewById(R.id.fragment_flow_query_titlebar);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("流量详情");
        titleBar.setLeftBack();
        mLayout.addView(titleBar);
    }

    private void initViews() {

        TextView no_data = (TextView)findViewById(R.id.tv_no_data);
        // Inflated with a null parent, so layout_ attributes on the header's root element are not
        // applied.
        View mView = LayoutInflater.from(FlowDetailActivity.this).inflate(R.layout.fragment_flow_query_header, null);
        ListView listview = (ListView) findViewById(R.id.fragment_flow_query_listview);

        // The header is added before setAdapter, the order ListView requires on older Android
        // versions.
        listview.addHeaderView(mView);
        List<POJOFreeres> datas = (List) getIntent().getSerializableExtra("detail");

        // Only a missing extra shows the no-data text; an empty list still sets the adapter and
        // hides that text, leaving just the header.
        if (datas != null) {
            FlowQueryAdapter adapter = new FlowQueryAdapter(this, datas);
            listview.setAdapter(adapter);
            no_data.setVisibility(View.GONE);
        } else {
            no_data.setVisibility(View.VISIBLE);
        }



    }


}
