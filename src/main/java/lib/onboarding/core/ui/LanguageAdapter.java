/*
 * Builds one LanguageItem per supported code at construction and keeps the selected code in
 * memory. Binding checks the row whose code matches selectedCode. A tap updates selectedCode,
 * redraws every row and then tells the listener. The adapter never writes the choice back to
 * preferences; that is left to the listener.
 */
package lib.onboarding.core.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import lib.locale.util.LocaleUtils;

/**
 * Lists the supported languages with the current one checked: the saved "prefs_language", else
 * the device language if supported, else English. A tap checks the row and reports the item.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    public final ArrayList<LanguageItem> items = new ArrayList<>();
    public String selectedCode;
    public OnLanguageItemClickListener listener;

    public LanguageAdapter(Context context) {
        for (String code : LocaleUtils.SUPPORTED_LANGUAGES) {
            Locale locale = new Locale(code);
            // Each language is named in its own locale, so "de" shows as "Deutsch" whatever the
            // device language is.
            String name = locale.getDisplayLanguage(locale);
            // Upper-cases only the first letter using that locale; for example, "español" becomes
            // "Español".
            items.add(new LanguageItem(code, name.substring(0, 1).toUpperCase(locale) + name.substring(1)));
        }
        String language = Locale.getDefault().getLanguage();
        // Device languages outside the list fall back to "en" before the saved preference is
        // consulted.
        if (!LocaleUtils.isSupportedLanguage(language)) language = "en";
        // A saved "prefs_language" value always wins over the device default.
        selectedCode = PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_language", language);
    }

    public void setOnLanguageItemClickListener(OnLanguageItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LanguageItem item = items.get(position);
        holder.text.setText(item.name);
        // Rows are checked by comparing codes, so exactly one row is checked while selectedCode is
        // one of the listed codes.
        holder.text.setChecked(item.languageCode.equals(selectedCode));
        // The listener is set again on every bind because the lambda captures this position's
        // item.
        holder.text.setOnClickListener(v -> {
            selectedCode = item.languageCode;
            // Redraws all rows so the previously checked row is unchecked; a single-item update
            // would leave it checked.
            notifyDataSetChanged();
            // The listener runs after the selection changes and may be absent.
            if (listener != null) listener.onLanguageItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView text;

        public ViewHolder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }

    public interface OnLanguageItemClickListener {
        void onLanguageItemClick(LanguageItem item);
    }
}
