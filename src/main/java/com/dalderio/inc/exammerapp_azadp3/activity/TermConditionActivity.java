package com.dalderio.inc.exammerapp_azadp3.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Terms and conditions opened from the sign-up screen, before login, so without the drawer. It
 * shows the same text as the drawer's TermsConditionActivityForNavDrawer: that screen's layout,
 * layout_termscondition, is placed under this screen's own toolbar, and the layout's own toolbar
 * (used by the drawer screen) is hidden. The back arrow returns to the sign-up screen.
 */
public class TermConditionActivity extends AppCompatActivity {

    private static final String TAG = TermConditionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_condition);

        FrameLayout flTermConditionContent = (FrameLayout) findViewById(R.id.flTermConditionContent);
        View termsView = getLayoutInflater().inflate(R.layout.layout_termscondition, flTermConditionContent, false);
        flTermConditionContent.addView(termsView);
        hideDrawerToolbar(termsView);
        // The same treatment as the drawer screen gives its texts.
        justifyTexts(termsView);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTermCondition);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.terms_condition));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** Hides the toolbar that layout_termscondition carries for the drawer screen, if it has one. */
    private void hideDrawerToolbar(View termsView) {
        View drawerToolbar = termsView.findViewById(R.id.toolbar);
        if (drawerToolbar != null) {
            AppLog.d(TAG, "Hiding the toolbar of layout_termscondition");
            if (drawerToolbar.getParent() instanceof AppBarLayout) {
                ((View) drawerToolbar.getParent()).setVisibility(View.GONE);
            } else {
                drawerToolbar.setVisibility(View.GONE);
            }
        }
    }

    private void justifyTexts(View view) {
        if (view instanceof TextView) {
            AppUtil.justify((TextView) view);
        } else if (view instanceof ViewGroup && !(view instanceof Toolbar)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                justifyTexts(group.getChildAt(i));
            }
        }
    }
}
