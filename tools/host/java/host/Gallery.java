package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's gallery, camera and crop apps for the host (AppHost), not the app: each answers the app's request for
 * an image with an image file on this machine that the user names. The gallery hands back the file's uri, the camera
 * writes it as its JPEG photo to the app's EXTRA_OUTPUT, the crop cuts what the app handed it (or the named file) to
 * the asked aspect, scales it to the asked size and writes it to the output uri or returns it as data. While one of
 * them is open it takes the commands: `image <file>` (for the crop `image` alone crops what the app handed it), or
 * `back` (canceled).
 */
final class Gallery {

    private static final String CROP = "com.android.camera.action.CROP";

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity asker;
    private Intent asked;
    private int requestCode;

    /** Opens the gallery, the camera or the crop for an intent one of them answers; false for any other intent. */
    boolean open(Intent intent, int requestCode, Activity asker) {
        if (requestCode < 0 || asker == null || name(intent) == null) {
            return false;
        }
        this.asker = asker;
        this.asked = intent;
        this.requestCode = requestCode;
        prompt();
        return true;
    }

    /** Whether one of them is open: the host shows it, not the app below. */
    boolean isOpen() {
        return asked != null;
    }

    /** The user's command while one of them is open: true when it took it (it takes them all). */
    boolean command(String cmd, String arg) throws IOException {
        if (asked == null) {
            return false;
        }
        boolean crop = CROP.equals(asked.getAction());
        if (cmd.equals("back")) {
            answer(Activity.RESULT_CANCELED, null);
        } else if (!cmd.equals("image") || arg.isEmpty() && !crop) {
            prompt();
        } else {
            File file = new File(arg).getAbsoluteFile();
            BufferedImage image = null;
            try {
                byte[] bytes = arg.isEmpty() ? read(asked.getData()) : Files.readAllBytes(file.toPath());
                image = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                // no such file
            }
            if (image == null) {
                System.out.println("? no image in " + (arg.isEmpty() ? asked.getData() : file));
            } else {
                answer(Activity.RESULT_OK, result(image, file));
            }
        }
        return true;
    }

    private static String name(Intent intent) {
        String action = String.valueOf(intent.getAction());
        boolean image = String.valueOf(intent.getType()).startsWith("image/")
                || String.valueOf(intent.getData()).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        if ((action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) && image) {
            return "gallery";
        }
        return action.equals(MediaStore.ACTION_IMAGE_CAPTURE) ? "camera" : action.equals(CROP) ? "crop" : null;
    }

    private void prompt() {
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String name = name(asked);
        int ox = asked.getIntExtra("outputX", 0), oy = asked.getIntExtra("outputY", 0);
        String what = name.equals("gallery") ? "to pick an image; `image <file>` picks that file"
                : name.equals("camera") ? "for a photo; `image <file>` takes that file as the photo"
                : "to crop " + asked.getData() + " at " + asked.getIntExtra("aspectX", 0) + ":" + asked.getIntExtra("aspectY", 0)
                + (ox > 0 ? " to " + ox + "x" + oy : "") + "; `image` crops it, `image <file>` crops that file instead";
        System.out.println("(" + name + ": the app asks " + what + (output == null ? "" : ", written to " + output)
                + "; `back` goes back to the app)");
    }

    /** What the app gets back: the picked file's uri; nothing for a photo or crop written to EXTRA_OUTPUT; else data. */
    private Intent result(BufferedImage image, File file) throws IOException {
        String name = name(asked);
        if (name.equals("gallery")) {
            return new Intent().setData(Uri.fromFile(file));
        }
        boolean png = "PNG".equalsIgnoreCase(asked.getStringExtra("outputFormat"));
        byte[] bytes = encode(name.equals("crop") ? crop(image) : image, png ? "png" : "jpg");
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            write(output, bytes);
        }
        if (output == null || asked.getBooleanExtra("return-data", false)) {
            return new Intent().putExtra("data", BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        return null;
    }

    /** The middle of the image at the asked aspect, scaled to the asked size. */
    private BufferedImage crop(BufferedImage image) {
        int ax = asked.getIntExtra("aspectX", 0), ay = asked.getIntExtra("aspectY", 0);
        int w = image.getWidth(), h = image.getHeight();
        if (ax > 0 && ay > 0) {
            w = Math.min(w, h * ax / ay);
            h = Math.min(h, w * ay / ax);
        }
        int ox = asked.getIntExtra("outputX", 0), oy = asked.getIntExtra("outputY", 0);
        boolean scale = ox > 0 && oy > 0;
        BufferedImage out = new BufferedImage(scale ? ox : w, scale ? oy : h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image.getSubimage((image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h)
                .getScaledInstance(out.getWidth(), out.getHeight(), Image.SCALE_SMOOTH), 0, 0, Color.WHITE, null);
        g.dispose();
        return out;
    }

    /** The image as a JPEG (on white, JPEG has no transparency) or a PNG. */
    private static byte[] encode(BufferedImage image, String format) throws IOException {
        BufferedImage rgb = image;
        if (format.equals("jpg") && image.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, Color.WHITE, null);
            g.dispose();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(rgb, format, bytes);
        return bytes.toByteArray();
    }

    private byte[] read(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return Files.readAllBytes(new File(uri.getPath()).toPath());
        }
        InputStream in = app.getContentResolver().openInputStream(uri);
        try {
            return in.readAllBytes();
        } finally {
            close(in);
        }
    }

    private void write(Uri uri, byte[] bytes) throws IOException {
        OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : app.getContentResolver().openOutputStream(uri);
        try {
            out.write(bytes);
        } finally {
            close(out);
        }
    }

    /**
     * Closes a stream, of a file or of the app's FileProvider: Robolectric on JDK 17 closes a provider's file first and
     * then fails to let go of its descriptor (java.io is not opened to it), a failure passed over here.
     */
    private static void close(Closeable stream) throws IOException {
        try {
            stream.close();
        } catch (RuntimeException e) {
            // the file is closed
        }
    }

    private void answer(int resultCode, Intent data) {
        Activity to = asker;
        int code = requestCode;
        asker = null;
        asked = null;
        System.out.println(resultCode == Activity.RESULT_OK ? "(handed back to the app)" : "(back to the app: canceled)");
        shadowOf(to).callOnActivityResult(code, resultCode, data);
    }
}
