// Stand-in for the exocr card-recognition SDK (a device stand-in): the card picture and its fields come from properties files named by system properties.
package exocr.exocrengine;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * -Docr.idcard.front, -Docr.idcard.back and -Docr.bankcard each name a UTF-8 properties file
 * that stands for the card in front of the camera. Its keys are the recognised fields (name,
 * cardnum, sex, nation, birth, address, office, validdate) and image, the picture's path
 * (relative paths are taken from the properties file's folder). An unset property, an unreadable
 * file or a missing picture means recognition failed: the methods then return null.
 */
public final class EXOCREngine {

    private static final String TAG = "exocr";

    private static final String[] ID_FIELDS = {
            "name", "cardnum", "sex", "nation", "birth", "address", "office", "validdate"};

    private EXOCREngine() {
    }

    /**
     * Returns {name, cardnum, sex, nation, birth, address, office, validdate, imagePath}; a field
     * the card does not show is "". Null when recognition failed.
     */
    public static String[] recogniseIdCard(boolean front) {
        Properties card = readCard(front ? "ocr.idcard.front" : "ocr.idcard.back");
        if (card == null) {
            return null;
        }
        String[] result = new String[ID_FIELDS.length + 1];
        for (int n = 0; n < ID_FIELDS.length; n++) {
            result[n] = card.getProperty(ID_FIELDS[n], "");
        }
        result[ID_FIELDS.length] = card.getProperty("image", "");
        return result;
    }

    /**
     * Returns the card number, or null when recognition failed.
     */
    public static String recogniseBankCard() {
        Properties card = readCard("ocr.bankcard");
        if (card == null) {
            return null;
        }
        return card.getProperty("cardnum");
    }

    /**
     * Reads the card file that the system property names. The image entry, when present, is
     * replaced by the picture's absolute path; a picture that is not there fails the recognition.
     */
    private static Properties readCard(String property) {
        String path = System.getProperty(property);
        if (path == null || path.isEmpty()) {
            Log.w(TAG, "no card: " + property + " is not set");
            return null;
        }
        File file = new File(path);
        Properties card = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            card.load(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot read card " + file + ": " + e);
            return null;
        }
        String image = card.getProperty("image");
        if (image != null && !image.isEmpty()) {
            File picture = new File(image);
            if (!picture.isAbsolute()) {
                picture = new File(file.getAbsoluteFile().getParentFile(), image);
            }
            if (!picture.isFile()) {
                Log.w(TAG, "no picture " + picture);
                return null;
            }
            card.setProperty("image", picture.getAbsolutePath());
        }
        return card;
    }
}
