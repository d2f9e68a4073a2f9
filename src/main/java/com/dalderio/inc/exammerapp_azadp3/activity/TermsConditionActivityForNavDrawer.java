/*
 * Shows the terms and conditions screen inside the navigation drawer frame. onCreate inflates the
 * terms layout through the parent's two-argument setContentView, looks up every heading and
 * paragraph TextView, and passes each one to AppUtil.justify. No text is set here, so all wording
 * comes from the layout resource.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;

public class TermsConditionActivityForNavDrawer extends NavDrawerActivity {

    String TAG = TermsConditionActivityForNavDrawer.class.getSimpleName();
    /**
     * The views are kept as fields, but they are filled and used only within onCreate.
     */
    private TextView tvTermsCondition,tvTermsofUse,tvTermsofUseContent,tvTermsofUseContent1,
            tvTermsofUseServiceHead,tvTermsofUseService,tvTermsofUseService1,tvTerms,tvTermsContent,
            tvUsagePolicyHead,tvUsagePolicyContent1,tvUsagePolicyContent2,tvUsagePolicyContent3,
            tvAccountCancellationHead,tvAccountCancellationContent,tvGoverningHead,tvGoverningContent,
            tvPrivacyPolicy,tvPrivacyContent,tvPersonalInfoHead,tvPersonalInfoContent,tvNonPersonalInfoHead,
            tvNonPersonalInfoContent,tvWebBrowserHead;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be inflated before any findViewById call below, so this line must stay
        // first after super.onCreate.
        super.setContentView(R.layout.layout_termscondition, this);

        // Each id must exist in layout_termscondition; if one is missing, findViewById returns
        // null and that null is passed on to AppUtil.justify.
        tvTermsCondition=(TextView) findViewById(R.id.tvTermsCondition);
        tvTermsofUse=(TextView) findViewById(R.id.tvTermsofUse);
        tvTermsofUseContent=(TextView) findViewById(R.id.tvTermsofUseContent);
        tvTermsofUseContent1=(TextView) findViewById(R.id.tvTermsofUseContent1);
        tvTermsofUseServiceHead=(TextView) findViewById(R.id.tvTermsofUseServiceHead);
        tvTermsofUseService=(TextView) findViewById(R.id.tvTermsofUseService);
        tvTermsofUseService1=(TextView) findViewById(R.id.tvTermsofUseService1);
        tvTerms=(TextView) findViewById(R.id.tvTerms);
        tvTermsContent=(TextView) findViewById(R.id.tvTermsContent);
        tvUsagePolicyHead=(TextView) findViewById(R.id.tvUsagePolicyHead);
        tvUsagePolicyContent1=(TextView) findViewById(R.id.tvUsagePolicyContent1);
        tvUsagePolicyContent2=(TextView) findViewById(R.id.tvUsagePolicyContent2);
        tvUsagePolicyContent3=(TextView) findViewById(R.id.tvUsagePolicyContent3);
        tvAccountCancellationHead=(TextView) findViewById(R.id.tvAccountCancellationHead);
        tvAccountCancellationContent=(TextView) findViewById(R.id.tvAccountCancellationContent);
        tvGoverningHead=(TextView) findViewById(R.id.tvGoverningHead);
        tvGoverningContent=(TextView) findViewById(R.id.tvGoverningContent);
        tvPrivacyPolicy=(TextView) findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyContent=(TextView) findViewById(R.id.tvPrivacyContent);
        tvPersonalInfoHead=(TextView) findViewById(R.id.tvPersonalInfoHead);
        tvPersonalInfoContent=(TextView) findViewById(R.id.tvPersonalInfoContent);
        tvNonPersonalInfoHead=(TextView) findViewById(R.id.tvNonPersonalInfoHead);
        tvNonPersonalInfoContent=(TextView) findViewById(R.id.tvNonPersonalInfoContent);
        // This field holds the view with id tvWebBrowserContent, so a change to that layout entry
        // affects what is justified here.
        tvWebBrowserHead=(TextView) findViewById(R.id.tvWebBrowserContent);

        //Justify All the text Views
        AppUtil.justify(tvTermsCondition);
        // The justify calls run only after every lookup has finished, in the same order as the
        // lookups.
        AppUtil.justify(tvTermsofUse);
        AppUtil.justify(tvTermsofUseContent);
        AppUtil.justify(tvTermsofUseContent1);
        AppUtil.justify(tvTermsofUseServiceHead);
        AppUtil.justify(tvTermsofUseService);
        AppUtil.justify(tvTermsofUseService1);
        AppUtil.justify(tvTerms);
        AppUtil.justify(tvTermsContent);
        AppUtil.justify(tvUsagePolicyHead);
        AppUtil.justify(tvUsagePolicyContent1);
        AppUtil.justify(tvUsagePolicyContent2);
        AppUtil.justify(tvUsagePolicyContent3);
        AppUtil.justify(tvAccountCancellationHead);
        AppUtil.justify(tvAccountCancellationContent);
        AppUtil.justify(tvGoverningHead);
        AppUtil.justify(tvGoverningContent);
        AppUtil.justify(tvPrivacyPolicy);
        AppUtil.justify(tvPrivacyContent);
        AppUtil.justify(tvPersonalInfoHead);
        AppUtil.justify(tvPersonalInfoContent);
        AppUtil.justify(tvNonPersonalInfoHead);
        AppUtil.justify(tvNonPersonalInfoContent);
        AppUtil.justify(tvWebBrowserHead);


    }

}
