/*
 * Shows the apps of the category passed in the "category" extra as a grid, or "No data found" when
 * the extra is missing or the category has no apps. The category has to be read before the toolbar
 * and grid are set up, because both depend on it. Tapping a cell opens that app's url in MyWebView
 * and passes the whole app along.
 */
package com.ellaza.shopmobi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.shopmobi.R;
import com.ellaza.shopmobi.adapters.AppCenterDetailGridAdapter;
import com.ellaza.shopmobi.models.AppsModel;
import com.ellaza.shopmobi.models.CategoriesModel;
import com.ellaza.shopmobi.ui.New.MyWebView;
import com.ellaza.shopmobi.utils.Utilities;

/**
 * Every app of the category passed in the "category" extra; a tap opens it in MyWebView.
 */
public class CategoryDetails extends AppCompatActivity {

    private GridView gridView;
    private TextView mMessageTv;
    private CategoriesModel category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_app_detail);
        // Returns null when the extra is missing. setUpToolbar and init each handle that case.
        category = (CategoriesModel) getIntent().getSerializableExtra("category");
        setUpToolbar();
        init();

        // Cells, and therefore clicks, exist only when init set an adapter, which needs a non-null
        // category with apps.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter uses this same list, so a cell's position is its index in the list.
                AppsModel app = category.getAppsList().get(i);
                Intent intent = new Intent(CategoryDetails.this, MyWebView.class);
                intent.putExtra("url", app.getUrl());
                intent.putExtra("headerTitle", app.getName());
                // The app goes as a Serializable as well as its url and title, so the web view
                // gets the whole object.
                intent.putExtra("app", app);
                startActivity(intent);
            }
        });
    }

    private void setUpToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        // A missing category leaves the title empty rather than failing.
        toolBar.setTitle(category == null ? "" : category.getCategoryName());
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_grey_700_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        gridView = (GridView) findViewById(R.id.gridView);
        mMessageTv = (TextView) findViewById(R.id.tvMessage);
        // Nothing is loaded over the network here, so the progress and connection views in the
        // layout are hidden right away.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        findViewById(R.id.tv_message_internet).setVisibility(View.GONE);
        findViewById(R.id.progress_internet).setVisibility(View.GONE);

        if (category != null && Utilities.hasData(category.getAppsList())) {
            gridView.setAdapter(new AppCenterDetailGridAdapter(this, category.getAppsList()));
            mMessageTv.setVisibility(View.GONE);
        } else {
            mMessageTv.setText("No data found");
            mMessageTv.setVisibility(View.VISIBLE);
        }
    }
}
