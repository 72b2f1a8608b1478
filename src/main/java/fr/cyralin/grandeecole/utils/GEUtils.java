/*
 * Static helpers for UI and app data. They format dp values, distances and HTML text, hide the
 * soft keyboard, build a blocking progress dialog and RSA-encrypt strings with an embedded public
 * key. They also store a profile image and a PDF under fixed names in the app's private files
 * directory, and each save overwrites the previous file. Image helpers turn a Uri or Bitmap into a
 * downsampled Bitmap, a Base64 JPEG string or a one-field JSON body. Failures are logged or
 * swallowed, never thrown.
 */
package fr.cyralin.grandeecole.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class GEUtils {

    public static final int ISIC_CARD_RESULT    = 1;

    private static final String profileImage    = "profile_image.png";
    private static final String documentPDF     = "document.pdf";

    public static String languageCode = "FR";

    private static final String rsaPublicKey =
            "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDe8VrPD2ghz+gNu6B6UgpoTtVw\n" +
            "v4Q4De1H41wS9MIoRp4yzpgQ5ImK373XkrttMeZHBEPXFyo0f8Ootjm9W+cRDB7b\n" +
            "rOMo5cBpA2/MaGbMUE9GqqZu+ncFaWCHCORhatVHIbBMV+lV18YeulVmS6rJTMzT\n" +
            "ryAe/HkRIUvYjvF+RwIDAQAB\n" +
            "-----END PUBLIC KEY-----";


    /**
     * Multiplies by the screen density and truncates, e.g. 10 dp at density 2.75 gives 27 px, not
     * 28.
     */
    public static int getValueFromDP(Context context, int dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The focused view supplies the window token; when nothing has focus, the keyboard is left as
     * it is.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, EditText editText){
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmailAddress (String emailAddress) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(emailAddress);
        return matcher.matches();
    }

    /**
     * cancelable(false) blocks back-key and outside-tap dismissal, and autoDismiss(false) keeps
     * the dialog open after button clicks, so the caller must call dismiss().
     */
    public static MaterialDialog getLoadingDialog(Context context, String message) {
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(context);
        alertDialog.content(message);
        alertDialog.progress(true, 0);
        alertDialog.cancelable(false);
        alertDialog.autoDismiss(false);
        return alertDialog.build();
    }


    /**
     * Encrypts the UTF-8 bytes with RSA-OAEP (SHA-1) and returns the ciphertext as one line of
     * Base64. Any failure, such as input too long for one RSA block, is printed and yields "", so
     * callers must treat an empty result as failure.
     */
    public static String encryptRSAToString(String clear) {
        String encrypted = "";
        try {
            KeyFactory fact = KeyFactory.getInstance("RSA");
            String key = rsaPublicKey;
            if (key.contains("-----BEGIN PUBLIC KEY-----") || key.contains("-----END PUBLIC KEY-----")) {
                key = key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
            }
            // The PEM header and footer are removed above; the Base64 decoder skips the newlines
            // left between lines.
            byte[] encoded = android.util.Base64.decode(key.trim().getBytes(), android.util.Base64.DEFAULT);
            PublicKey publicKey = fact.generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] cipherData = cipher.doFinal(clear.getBytes("UTF-8"));
            encrypted = new String(Base64.encode(cipherData, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT inserts line breaks, which are stripped so the result fits in a single
        // field.
        return encrypted.replaceAll("(\\r|\\n)", "");
    }

    public static File getProfileImage(Context context) {
        return new File(context.getFilesDir(), profileImage);
    }

    /**
     * Decodes the Base64 text whole in memory and replaces any existing file. Null or empty input
     * keeps the old file, and invalid Base64 is only logged.
     */
    public static void saveProfileImage(Context context, String profileImageStream) {
        try {
            if (profileImageStream != null && profileImageStream.length() > 0) {
                FileOutputStream outputStream = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
                outputStream.write(Base64.decode(profileImageStream, Base64.DEFAULT));
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
        }
    }

    public static void saveProfileImage(Context context, Bitmap bitmap) {
        try {
            FileOutputStream outputStream = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
            // Re-encodes as PNG, so the stored file is PNG whatever the bitmap came from; the
            // quality value has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
        }
    }

    /**
     * Copies the Uri's bytes unchanged in 1 KB chunks until read returns 0 or less. The file keeps
     * the source's format, whatever the name says.
     */
    public static void saveProfileImage(Context context, Uri uri) {
        if (uri != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    FileOutputStream outputStream = context.openFileOutput(profileImage, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.d("GEUtils", "Error saveProfileImage : " + e.getMessage());
            }
        }
    }

    public static File getDocumentPDF(Context context) {
        return new File(context.getFilesDir(), documentPDF);
    }

    /**
     * Same rule as the Base64 profile-image save: null or empty input keeps the previous PDF, and
     * decode or write errors are only logged.
     */
    public static void saveDocumentPDF(Context context, String documentPDFStream) {
        try {
            if (documentPDFStream != null && documentPDFStream.length() > 0) {
                FileOutputStream outputStream = context.openFileOutput(documentPDF, Context.MODE_PRIVATE);
                outputStream.write(Base64.decode(documentPDFStream, Base64.DEFAULT));
                outputStream.flush();
                outputStream.close();
            }
        } catch (Exception e) {
            Log.d("GEUtils", "Error saveDocumentPDF : " + e.getMessage());
        }
    }

    /**
     * Decodes the full-size image and re-encodes it as JPEG. If the Uri can't be opened or
     * decoded, the resulting exception is logged and null is returned.
     */
    public static String getImageBase64(Context context, Uri imageUri) {
        String encodedImage = null;
        try {
            InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            encodedImage = encodeImage(selectedImage);
        } catch (Exception e) {
            Log.d("GEUtils", "Error getImageBase64 : " + e.getMessage());
        }
        return encodedImage;
    }

    private static String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any alpha channel. Base64.DEFAULT breaks lines every 76
        // characters, and prepareImageBase64ToJSON removes those breaks.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Builds the body by concatenation and removes only newlines, e.g. "AB\nCD" becomes
     * {"Contenu": "ABCD"}. Base64 contains no quotes or backslashes, so it needs no other
     * escaping.
     */
    public static String prepareImageBase64ToJSON(String imageBase64) {
        String json = "{\"Contenu\": \"";
        json += imageBase64.replace("\n", "");
        json += "\"}";
        return json;
    }

    /**
     * Joins the truncated integer part and the next _prec decimal digits with a comma, e.g. 12.34f
     * with precision 1: iprec=10, idec=123%10=3, giving "12,3".
     */
    static String formatDec(float _val, int _prec ) {
        int iprec =(int)Math.pow( 10.0, _prec );
        int ival =(int)_val;
        int idec =((int)Math.abs(_val*iprec))%iprec;
        return ival +","+ idec;  // decimal separator for Europa users
    }

    /**
     * Below 10000 one decimal is shown, e.g. 42.57f gives "42,5 KM". From 10000 up the value is
     * truncated, e.g. 12345.6f gives "12345 KM".
     */
    public static String formatDist(float _distance ) {
        if ( _distance < 10000) {
            return formatDec(_distance, 1) + " KM";
        } else {
            return (int)_distance + " KM";
        }
    }

    /**
     * Replaces accented letters, quote marks, ellipsis, percent and non-breaking space with HTML
     * entities. Ampersands and angle brackets are left as they are, so entities already in the
     * text are not escaped again.
     */
    public static String htmlEncode(String str) {
        str = str.replace("€", "&euro;");
        str = str.replace("é", "&eacute;");
        str = str.replace("É", "&Eacute;");
        str = str.replace("è", "&egrave;");
        str = str.replace("È", "&Egrave;");
        str = str.replace("ê", "&ecirc;");
        str = str.replace("Ê", "&Ecirc;");
        str = str.replace("ë", "&euml;");
        str = str.replace("Ë", "&Euml;");
        str = str.replace("à", "&agrave;");
        str = str.replace("À", "&Agrave;");
        str = str.replace("â", "&acirc;");
        str = str.replace("ç", "&ccedil;");
        str = str.replace("ù", "&ugrave;");
        str = str.replace("û", "&ucirc;");
        str = str.replace("'", "&#39;");
        str = str.replace("'", "&#8217;");
        str = str.replace("'", "&rsquo;");
        str = str.replace("’", "&rsquo;");
        str = str.replace("«", "&quot;");
        str = str.replace("»", "&quot;");
        str = str.replace("ô", "&ocirc;");
        str = str.replace("î", "&icirc;");
        str = str.replace("œ", "&oelig;");
        str = str.replace("...", "&#8230;");
        str = str.replace("%", "&#37;");
        str = str.replace("\u00A0", "&#160;");
        return str;
    }

    /**
     * Halves both sides while both halves stay at least maxSize, doubling scale each time. E.g.
     * 4000x3000 with maxSize 1000 stops at 2000x1500, scale 2. The bitmap is turned into PNG bytes
     * so BitmapFactory can apply inSampleSize, and any failure returns null.
     */
    public static Bitmap resizeImage(Context context, Bitmap bitmap, int maxSize) {
        Bitmap resizeBitmap = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int scale = 1;
            while (width / 2 >= maxSize && height / 2 >= maxSize) {
                width /= 2;
                height /= 2;
                scale += scale;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] data = bos.toByteArray();
            resizeBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        } catch (Exception e) {
            // Do nothing
        }
        return resizeBitmap;
    }

    /**
     * Opens the Uri twice. The first pass uses inJustDecodeBounds to read the size without loading
     * pixels; the second decodes with the chosen power-of-two inSampleSize. The shorter side stays
     * at least maxSize unless the source is already smaller, and failures give null.
     */
    public static Bitmap resizeImage(Context context, Uri filePath, int maxSize) {
        Bitmap resizeBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getContentResolver().openInputStream(filePath);
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            int scale = 1;
            while (width / 2 >= maxSize && height / 2 >= maxSize) {
                width /= 2;
                height /= 2;
                scale += scale;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            InputStream imageStream = context.getContentResolver().openInputStream(filePath);
            resizeBitmap = BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
        } catch (Exception e) {
            // Do nothing
        }
        return resizeBitmap;
    }


}
