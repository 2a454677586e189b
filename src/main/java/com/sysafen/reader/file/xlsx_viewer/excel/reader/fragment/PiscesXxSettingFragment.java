/*
 * Settings screen that binds four text rows and a back icon to actions: a language dialog, sharing
 * the app link, a policy page shown in a web view, and a feedback email. Back navigation is passed
 * to an OnBackListener. The listener comes from the one-argument constructor. When the framework
 * recreates the fragment through the no-argument one, onCreate takes the host activity instead,
 * which must then implement OnBackListener or the cast throws ClassCastException.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltaza.onb.base.PiscesXxDialogLanguageBase;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys.PiscesXxWebViewActivity;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.dialog.PiscesXxDialogLanguage;

import ads.AdManager;
import app.pdf.files.PdfFileUtils;

public class PiscesXxSettingFragment extends Fragment {


    public TextView languageText, shareText, policyText, feedbackText;
    public OnBackListener listener;


    public PiscesXxSettingFragment(OnBackListener listener) {
        this.listener = listener;
    }

    /** The system recreates the fragment with this one; the host screen is then its listener. */
    public PiscesXxSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) listener = (OnBackListener) requireActivity();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.piscesxx_fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public final void initViews(View view) {
        languageText = view.findViewById(R.id.piscesxx_tv_language);
        shareText = view.findViewById(R.id.piscesxx_tv_share);
        policyText = view.findViewById(R.id.piscesxx_tv_policy);
        feedbackText = view.findViewById(R.id.piscesxx_tv_feedback);
        TextView tvVersionName = view.findViewById(R.id.piscesxx_tv_version_name);
        // The label is a fixed string and is not read from the package information.
        tvVersionName.setText("Version 10.0");

        languageText.setOnClickListener(v -> showLanguageDialog());
        shareText.setOnClickListener(v -> shareApp());
        // The first argument is the extra name under which the asset URL is stored in the intent.
        policyText.setOnClickListener(v -> openWebPage("LOAD_WEB_SERVICE", "file:///android_asset/pol.html"));
        // The recipient, subject and body of the email all come from string resources.
        feedbackText.setOnClickListener(v -> PdfFileUtils.sendEmail(requireActivity(), getString(R.string.piscesxx_email), getString(R.string.piscesxx_app_name_theme), getString(R.string.piscesxx_txt_message_feed_back)));
        View imvBack = view.findViewById(R.id.piscesxx_imv_back_setting);
        // The listener is set by the time this runs, because onCreate fills it in before any view
        // exists.
        imvBack.setOnClickListener(v -> listener.onBack());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void shareApp() {
        // The base link resource is joined directly to the package name with no separator.
        String newApp = getString(R.string.piscesxx_base_link_app) + requireContext().getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, newApp);
        // createChooser shows the app picker every time instead of reusing a default share target.
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.piscesxx_share_with)));
    }

    public void openWebPage(String keyType, String url) {
        Intent intent = new Intent(requireContext(), PiscesXxWebViewActivity.class);
        intent.putExtra(keyType, url);
        // The launch goes through AdManager with the hosting activity, not through startActivity.
        AdManager.startActivityWithAd(requireActivity(), intent, 5);
    }

    public void showLanguageDialog() {
        PiscesXxDialogLanguageBase dialogLanguage = new PiscesXxDialogLanguage();
        dialogLanguage.show(requireActivity().getSupportFragmentManager(), PiscesXxDialogLanguage.class.getName());
        // The listener is set after show, and its callback is empty, so choosing a language
        // triggers nothing in this fragment.
        dialogLanguage.setListener(() -> {
        });
    }

    /**
     * Called only from the back icon's click handler.
     */
    public interface OnBackListener {
        void onBack();
    }
}
