/*
 * Static helpers for a document file list: they sort lists of file entries in place, format dates,
 * check new file names, build share and email intents, and open non-PDF office files in the reader
 * activity. The rename and delete dialogs change the file on disk and keep its cached thumbnail in
 * step, using the convention cacheDir/Thumbnails/<name without extension>.jpg. They then start a
 * media scan whose listener posts a sort-order event on the default EventBus. Loading the class
 * also creates two scanner temp folders under the public Pictures directory.
 */
package app.pdf.files;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class PdfFileUtils {

    /**
     * Public, non-final handles to the two temp folders, set once by the static block below.
     */
    public static File oriFolder;
    public static File skewFolder;
    public static final String oriDir;
    public static final String skewDir;

    // Temporary scanner folders are created on first use of this class.
    static {
        // The public Pictures directory is a File, so string concatenation uses its path text;
        // both folders sit under the same hidden .Temp parent.
        skewDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ScannerDocument/.Temp/Skew";
        oriDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ScannerDocument/.Temp/Ori";
        skewFolder = new File(skewDir);
        // mkdirs creates every missing parent in one call; its boolean result is ignored, so a
        // failure to create the folder goes unnoticed here.
        if (!skewFolder.exists()) {
            skewFolder.mkdirs();
        }
        oriFolder = new File(oriDir);
        if (!oriFolder.exists()) {
            oriFolder.mkdirs();
        }
    }

    public static Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Returns the last path segment without its final extension, e.g. "/sdcard/Docs/report.v2.pdf"
     * gives "report.v2"; a name with no dot comes back whole.
     */
    public static String stripExtension(String path) {
        int lastSeparator = path.lastIndexOf(System.getProperty("file.separator"));
        if (lastSeparator != -1) {
            path = path.substring(lastSeparator + 1);
        }
        // A leading-dot name such as ".notes" has lastDot 0 and yields an empty string.
        int lastDot = path.lastIndexOf(".");
        return lastDot == -1 ? path : path.substring(0, lastDot);
    }

    /**
     * Each sort method reorders the given list in place with Collections.sort, which is stable, so
     * equal keys keep their prior order; the descending variants just swap the compareTo operands.
     */
    public static void sortByNameDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getName().compareTo(first.getName());
            }
        });
    }

    /**
     * Orders by the entry's stored length, smallest first.
     */
    public static void sortBySizeAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return first.getLength().compareTo(second.getLength());
            }
        });
    }

    public static void sortBySizeDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getLength().compareTo(first.getLength());
            }
        });
    }

    /**
     * Formats epoch milliseconds as abbreviated month, two-digit day and four-digit year in the
     * default locale; a null time fails on unboxing.
     */
    public static String formatDate(Long time) {
        return new SimpleDateFormat("MMM dd yyyy", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Trims only for the check, so an all-space name is rejected while leading or trailing spaces
     * pass and are kept by callers that use the raw text. Dots and slashes are outside the allowed
     * class, so a valid name never carries an extension or a path separator.
     */
    public static boolean isValidFileName(String name) {
        String trimmed = name.trim();
        return !TextUtils.isEmpty(trimmed) && trimmed.matches("[a-zA-Z0-9-_ \\u0080-\\u9fff]*");
    }

    public static void shareFile(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            // The ClipData carries the same uri as EXTRA_STREAM, so the read grant below reaches
            // whichever app the chooser starts.
            intent.setClipData(new ClipData("A label describing your file to the user", new String[]{"application/pdf"}, new ClipData.Item(uri)));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
            // setFlags replaces all existing flags rather than adding to them.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
     * A null or empty path does nothing, and so does any name ending in "pdf" or "PDF" (no dot is
     * required); other names go to openDocumentReader.
     */
    public static void openDocument(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.getName().endsWith("pdf") && !file.getName().endsWith("PDF")) {
                openDocumentReader(context, file);
            }
        }
    }

    /**
     * The dialog edits only the base name. On OK an unchanged name just closes the dialog, an
     * invalid one sets an error on the field, and a failed rename shows a toast while the dialog
     * stays open.
     */
    public static void showRenameDialog(Context context, String path) {
        String tag = PiscesXxBottomSheetDialogFragment.class.getSimpleName();
        File file = new File(path);
        // For "report.pdf" this is "report"; the extension is then file.getName().substring(6),
        // i.e. ".pdf".
        String baseName = stripExtension(file.getName());
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform requires window features to be requested before setContentView adds
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.piscesxx_rename_dialog);
        final EditText editText = dialog.findViewById(R.id.piscesxx_edt_rename);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = editText.getText().toString();
                if (TextUtils.equals(baseName, newName)) {
                    dialog.dismiss();
                } else if (PdfFileUtils.isValidFileName(newName)) {
                    // Only the file's own name changes: the new base name keeps the extension.
                    String newPath = new File(file.getParent(), newName + file.getName().substring(baseName.length())).getPath();
                    if (file.renameTo(new File(newPath))) {
                        dialog.dismiss();
                        // Favorites and recents are keyed by the full path, so both must move to
                        // the new path or they keep pointing at a missing file.
                        FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
                        favoriteManager.updateFavoritePath(path, newPath);
                        favoriteManager.updateRecentPath(path, newPath);
                        String thumbnailDir = context.getCacheDir() + "/Thumbnails/";
                        // file still holds the old name, since renameTo does not change the File
                        // object.
                        String oldThumbnail = thumbnailDir + PdfFileUtils.stripExtension(file.getName()) + ".jpg";
                        // A name that passed validation has no dot or slash, so stripExtension
                        // returns it unchanged and the thumbnail becomes newName.jpg.
                        String newThumbnail = thumbnailDir + PdfFileUtils.stripExtension(newName) + ".jpg";
                        StringBuilder sb = new StringBuilder();
                        sb.append("Rename thumbnail from ");
                        sb.append(oldThumbnail);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("Rename thumbnail to ");
                        sb2.append(newThumbnail);
                        // The result is ignored, so a missing thumbnail does not block the rename.
                        new File(oldThumbnail).renameTo(new File(newThumbnail));
                        // Scanning the new path updates the media store; the listener then posts
                        // the default-order event.
                        MediaScannerConnection.scanFile(context, new String[]{newPath}, null, new PdfRenameScanListener(tag, path, newPath));
                        return;
                    }
                    Toast.makeText(context, R.string.piscesxx_failed_to_rename_file, Toast.LENGTH_LONG).show();
                } else {
                    editText.setError(context.getString(R.string.piscesxx_invalid_file_name));
                }
            }
        };
        // The field starts with the current base name, so pressing OK without editing takes the
        // unchanged-name branch.
        editText.setText(baseName);
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.piscesxx_color_unselect));
        editText.setTextColor(ContextCompat.getColor(context, R.color.piscesxx_color_unselect));
        dialog.show();
        dialog.findViewById(R.id.piscesxx_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.piscesxx_tv_ok).setOnClickListener(okListener);
    }

    public static void sortByDateDesc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return second.getLastModified().compareTo(first.getLastModified());
            }
        });
    }

    public static void sortByNameAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return first.getName().compareTo(second.getName());
            }
        });
    }

    /**
     * Confirmation dialog for deleting the file at path; Cancel only dismisses.
     */
    public static void showDeleteDialog(Context context, String path) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.piscesxx_delete_dialog);
        dialog.show();
        dialog.findViewById(R.id.piscesxx_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.piscesxx_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(path);
                // delete returns false when the file cannot be removed, leaving the thumbnail and
                // media store untouched.
                if (file.delete()) {
                    // Uses the same thumbnail naming as the rename dialog; the result is ignored.
                    new File(context.getCacheDir() + "/Thumbnails/" + PdfFileUtils.stripExtension(file.getName()) + ".jpg").delete();
                    // Scanning the now-missing path lets the media store drop its entry, and the
                    // listener posts the name-order event.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, new PdfDeleteScanListener());
                    dialog.dismiss();
                    return;
                }
                // On failure the dialog stays open so the user can cancel or try again.
                Toast.makeText(context, "Can't delete pdf file", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Word, text, PowerPoint, Excel and CSV files are sent to the reader activity; anything else
     * is logged to analytics and answered with a toast.
     */
    public static void openDocumentReader(Context context, File file) {
        String name = file.getName();
        // Only all-lower or all-upper suffixes match, so a mixed-case name such as "a.Docx" falls
        // through to the unsupported branch.
        if (name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt") || name.endsWith(".ppt") || name.endsWith(".pptx") || name.endsWith(".xls") || name.endsWith(".xlsx") || name.endsWith(".csv") || name.endsWith(".DOC") || name.endsWith(".DOCX") || name.endsWith(".TXT") || name.endsWith(".PPT") || name.endsWith(".PPTX") || name.endsWith(".XLS") || name.endsWith(".XLSX") || name.endsWith(".CSV")) {
            PiscesXxPdfDataType fileInfo = buildFileInfo(file);
            String absolutePath = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.setClass(context, PiscesXxReadExcelActivity.class);
            // The reader receives the entry object together with its absolute path and name as
            // separate string extras.
            intent.putExtra("EXTRA_KEY_FILE_INFO", fileInfo);
            intent.putExtra("filePath", absolutePath);
            intent.putExtra("fileName", fileInfo.getName());
            // The intent is passed to AdManager.showAdThenStart instead of being started directly.
            AdManager.showAdThenStart(context, intent);
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent("startReadFile_NO_SUPPORT", null);
        Toast.makeText(context, R.string.piscesxx_no_proper_app_for_opening_text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills only name, length and absolute path; the last-modified value is left unset.
     */
    public static PiscesXxPdfDataType buildFileInfo(File file) {
        PiscesXxPdfDataType fileInfo = new PiscesXxPdfDataType();
        fileInfo.setName(file.getName());
        fileInfo.setLength(file.length());
        fileInfo.setAbsolutePath(file.getAbsolutePath());
        return fileInfo;
    }

    public static void sendEmail(Activity activity, String address, String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The message/rfc822 type limits the chooser to apps that handle email.
            intent.setType("message/rfc822");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sortByDateAsc(ArrayList<PiscesXxPdfDataType> arrayList) {
        Collections.sort(arrayList, new Comparator<PiscesXxPdfDataType>() {
            @Override
            public int compare(PiscesXxPdfDataType first, PiscesXxPdfDataType second) {
                return first.getLastModified().compareTo(second.getLastModified());
            }
        });
    }
}
