package app.pdf.files;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxBottomSheetDialogFragment;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.model.PiscesXxPdfDataType;
import com.sysafen.reader.file.xlsx_viewer.excel.reader.office.PiscesXxReadExcelActivity;
import com.wxiwei.office.officereader.R;

import androidx.core.content.ContextCompat;

import ads.AdManager;
import app.sort.FavoriteManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for scanner temp folders, document lists, file dialogs and share or email
 * intents; every dialog callback works on the given path string.
 */
public class PdfFileUtils {

    public static File oriFolder;
    public static File skewFolder;
    public static final String oriDir;
    public static final String skewDir;

    // Temporary scanner folders are created on first use of this class.
    static {
        // Both temp paths sit under the public Pictures directory and are built once, at class
        // load.
        skewDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ScannerDocument/.Temp/Skew";
        oriDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ScannerDocument/.Temp/Ori";
        File file = new File(skewDir);
        skewFolder = file;
        // The mkdirs result is not checked, so the folders may still be absent after this block.
        if (!file.exists()) {
            skewFolder.mkdirs();
        }
        File file2 = new File(oriDir);
        oriFolder = file2;
        if (!file2.exists()) {
            oriFolder.mkdirs();
        }
    }

    public static Uri toUri(String str) {
        return Uri.fromFile(new File(str));
    }

    /**
     * Drops the directory part, then the last extension. For example "docs/report.v2.pdf" gives
     * "report.v2", a name with no dot comes back whole, and ".hidden" gives an empty string.
     */
    public static String stripExtension(String str) {
        int lastIndexOf = str.lastIndexOf(System.getProperty("file.separator"));
        if (lastIndexOf != -1) {
            str = str.substring(lastIndexOf + 1);
        }
        int lastIndexOf2 = str.lastIndexOf(".");
        return lastIndexOf2 == -1 ? str : str.substring(0, lastIndexOf2);
    }

    /**
     * The name comparison is case-sensitive, so uppercase names sort before lowercase ones. A null
     * name or size in any sorter throws.
     */
    public static void sortByNameDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return piscesXxPdfDataType2.getName().compareTo(piscesXxPdfDataType.getName());
            }
        });
    }

    public static void sortBySizeAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return Long.valueOf(piscesXxPdfDataType.getLength().longValue()).compareTo(Long.valueOf(piscesXxPdfDataType2.getLength().longValue()));
            }
        });
    }

    public static void sortBySizeDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return Long.valueOf(piscesXxPdfDataType2.getLength().longValue()).compareTo(Long.valueOf(piscesXxPdfDataType.getLength().longValue()));
            }
        });
    }

    /**
     * Formats as abbreviated month, two-digit day and four-digit year in the default locale. A
     * null value throws.
     */
    public static String formatDate(Long l) {
        return new SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).format(new Date(l.longValue()));
    }

    public static boolean isValidFileName(String charSequence) {
        String trim = charSequence.trim();
        // A name that is blank after trimming is rejected.
        if (!TextUtils.isEmpty(trim) && trim.matches("[a-zA-Z0-9-_ \\u0080-\\u9fff]*")) {
            return true;
        }
        return false;
    }

    public static void shareFile(Context context, Uri uri) {
        String[] strArr;
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            strArr = new String[]{"application/pdf"};
            String str = "application/pdf";
            intent.setType(str);
            // The uri goes in ClipData as well as EXTRA_STREAM so the read-grant flag below also
            // reaches the chooser's target.
            intent.setClipData(new ClipData("A label describing your file to the user", strArr, new ClipData.Item(uri)));
            intent.putExtra("android.intent.extra.STREAM", uri);
            intent.putExtra("android.intent.extra.SUBJECT", "Sharing File...");
            intent.putExtra("android.intent.extra.TEXT", "Sharing File...");
            // Grants read access to the shared uri.
            intent.setFlags(1);
            context.startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("sharePdfFile: e = ");
            sb.append(e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, R.string.piscesxx_cant_share_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty paths and names ending in "pdf" or "PDF" return without doing anything. All other
     * names go to openDocumentReader.
     */
    public static void openDocument(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            // This is a plain suffix test with no dot check, so mixed case such as "Pdf" falls
            // through.
            if (!file.getName().endsWith("pdf") && !file.getName().endsWith("PDF")) {
                openDocumentReader(context, file);
            }
        }
    }

    public static void showRenameDialog(Context context, String str) {
        String simpleName = PiscesXxBottomSheetDialogFragment.class.getSimpleName();
        File file = new File(str);
        String stripExtension = stripExtension(file.getName());
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context);
        // A transparent window background lets the layout draw its own shape. The no-title feature
        // has to be requested before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.piscesxx_rename_dialog);
        final Context context2 = context;
        final String str2 = str;
        final File file2 = file;
        final String str3 = stripExtension;
        final String str4 = simpleName;
        final EditText editText = (EditText) dialog.findViewById(R.id.piscesxx_edt_rename);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String obj = editText.getText().toString();
                // An unchanged name just closes the dialog, with no rename or rescan.
                if (TextUtils.equals(str3, obj)) {
                    dialog.dismiss();
                } else if (PdfFileUtils.isValidFileName(obj)) {
                    // Only the file's own name changes: the new base name keeps the extension.
                    String replace = new File(file2.getParent(), obj + file2.getName().substring(str3.length())).getPath();
                    File file = new File(replace);
                    if (file2.renameTo(file)) {
                        dialog.dismiss();
                        // After the file is renamed, the four stored path lists are updated so
                        // they keep pointing at the file.
                        FavoriteManager favoriteManager = FavoriteManager.getInstance(context2);
                        favoriteManager.updateFavoritePath(str2, replace);
                        favoriteManager.updateRecentPath(str2, replace);
                        // Thumbnails are keyed by base name. For example "report.pdf" maps to
                        // cache/Thumbnails/report.jpg. The result of the thumbnail rename is
                        // ignored.
                        String thumbnailDir = context2.getCacheDir() + "/Thumbnails/";
                        String oldThumbnail = thumbnailDir + PdfFileUtils.stripExtension(file2.getName()) + ".jpg";
                        String newThumbnail = thumbnailDir + PdfFileUtils.stripExtension(obj) + ".jpg";
                        StringBuilder sb = new StringBuilder();
                        sb.append("Rename thumbnail from ");
                        sb.append(oldThumbnail);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("Rename thumbnail to ");
                        sb2.append(newThumbnail);
                        new File(oldThumbnail).renameTo(new File(newThumbnail));
                        // The new path is scanned so the media store reflects it. The listener
                        // then posts a list reload.
                        MediaScannerConnection.scanFile(context2, new String[]{replace}, null, new PdfRenameScanListener(str4, str2, replace));
                        return;
                    }
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context2, R.string.piscesxx_failed_to_rename_file, 1).show();
                } else {
                    editText.setError(context2.getString(R.string.piscesxx_invalid_file_name));
                }
            }
        };
        editText.setText(str3);
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.piscesxx_color_unselect));
        editText.setTextColor(ContextCompat.getColor(context, R.color.piscesxx_color_unselect));
        dialog.show();
        ((TextView) dialog.findViewById(R.id.piscesxx_tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.piscesxx_tv_ok)).setOnClickListener(okListener);
    }

    public static void sortByDateDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return Long.valueOf(piscesXxPdfDataType2.getLastModified().longValue()).compareTo(Long.valueOf(piscesXxPdfDataType.getLastModified().longValue()));
            }
        });
    }

    public static void sortByNameAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return piscesXxPdfDataType.getName().compareTo(piscesXxPdfDataType2.getName());
            }
        });
    }

    /**
     * Deleting takes one OK tap. On success, the cached thumbnail is removed and the path is
     * rescanned. On failure, the dialog stays open.
     */
    public static void showDeleteDialog(Context context, String str) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.piscesxx_delete_dialog);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.piscesxx_tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.piscesxx_tv_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(str);
                if (file.delete()) {
                    new File(String.valueOf(context.getCacheDir()) + "/Thumbnails/" + PdfFileUtils.stripExtension(file.getName()) + ".jpg").delete();
                    // Scanning a path that no longer exists makes the media store drop its entry.
                    // The listener then posts a reload.
                    MediaScannerConnection.scanFile(context, new String[]{str}, null, new PdfDeleteScanListener());
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(context, "Can't delete pdf file", 1).show();
            }
        });
    }

    public static void openDocumentReader(Context context, File file) {
        String name = file.getName();
        // Only exact lowercase or all-uppercase suffixes match. A mixed-case name such as ".Docx"
        // is reported as unsupported.
        if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt") || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".xls") || name.endsWith(".xlsx") || name.endsWith(".csv") || name.endsWith(".DOC") || name.endsWith(".DOCX") || name.endsWith(".TXT") || name.endsWith(".PPT") || name.endsWith(".PPTX") || name.endsWith(".XLS") || name.endsWith(".XLSX") || name.endsWith(".CSV")) {
            PiscesXxPdfDataType fileInfo = buildFileInfo(file);
            String absolutePath = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.setClass(context, PiscesXxReadExcelActivity.class);
            intent.putExtra("EXTRA_KEY_FILE_INFO", fileInfo);
            intent.putExtra("filePath", absolutePath);
            intent.putExtra("fileName", fileInfo.getName());
            AdManager.showAdThenStart(context, intent);
            return;
        }
        // Unsupported types are logged to analytics before the user sees the toast.
        FirebaseAnalytics.getInstance(context).logEvent("startReadFile_NO_SUPPORT", null);
        Toast.makeText(context, R.string.piscesxx_no_proper_app_for_opening_text, 0).show();
    }

    public static PiscesXxPdfDataType buildFileInfo(File file) {
        PiscesXxPdfDataType fileInfo = new PiscesXxPdfDataType();
        fileInfo.setName(file.getName());
        // File.length() is 0 for a file that does not exist.
        fileInfo.setLength(file.length());
        fileInfo.setAbsolutePath(file.getAbsolutePath());
        return fileInfo;
    }

    public static void sendEmail(Activity activity, String str, String str2, String str3) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{str});
            intent.putExtra("android.intent.extra.SUBJECT", str2);
            intent.putExtra("android.intent.extra.TEXT", str3);
            // The message/rfc822 type limits the chooser to apps that handle email. EXTRA_EMAIL
            // must be an array, even for a single address.
            intent.setType("message/rfc822");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sortByDateAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType piscesXxPdfDataType, PiscesXxPdfDataType piscesXxPdfDataType2) {
                return Long.valueOf(piscesXxPdfDataType.getLastModified().longValue()).compareTo(Long.valueOf(piscesXxPdfDataType2.getLastModified().longValue()));
            }
        });
    }
}
