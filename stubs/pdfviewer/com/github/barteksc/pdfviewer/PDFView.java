// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), whose renderer needs native pdfium that cannot load under Robolectric: shows the file's name and page count instead of the pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF document view. fromFile(file).load() reads the file and shows its name and number of pages
 * (the page objects, "/Type /Page", in the file), or that it cannot be read.
 */
public class PDFView extends RelativeLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView text;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(text, params);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    private void show(File file) {
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            if (!content.startsWith("%PDF")) {
                throw new IOException("not a PDF");
            }
            int pages = 0;
            Matcher matcher = PAGE.matcher(content);
            while (matcher.find()) {
                pages++;
            }
            pageCount = pages;
            text.setText(file.getName() + "\n" + pages + (pages == 1 ? " page" : " pages"));
        } catch (IOException e) {
            pageCount = 0;
            text.setText(file.getName() + "\ncannot be read");
        }
    }

    /** The settings of one document load. */
    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            // Runs at once on the calling thread, so getPageCount is already set when load()
            // returns. The library decodes in the background, so there the count is known only
            // after loading ends.
            show(file);
        }
    }
}
