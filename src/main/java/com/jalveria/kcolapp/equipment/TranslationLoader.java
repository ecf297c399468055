package com.jalveria.kcolapp.equipment;

import android.content.Context;

import com.jalveria.kcolapp.AppContextKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class TranslationLoader {


    /**
     * Read the language specific translation file from its local storage.
     *
     * @param jsonLanguageFilePath The path of the file to be read
     * @param context The context, for fetching the application-specific asset manager.
     *                Falls back to application context if no context is passed.
     * @return [String?] The string represention of the translated text, or null if the file couldn't be read
     * @see InputStream
     */
    public final String readLanguageFile(String jsonLanguageFilePath, Context context) {
        try {
            InputStream inputStream = context.getAssets().open(jsonLanguageFilePath);
            Reader inputStreamReader = new InputStreamReader(inputStream, Charsets.UTF_8);
            // An InputStreamReader is never a BufferedReader, so this always wraps it in an
            // 8192-char buffer.
            Reader bufferedReader = inputStreamReader instanceof BufferedReader? (BufferedReader)inputStreamReader: new BufferedReader(inputStreamReader, 8192);
            Throwable failure = null;
            try {
                return TextStreamsKt.readText(bufferedReader);
            } catch (Throwable throwable) {
                failure = throwable;
                throw throwable;
            } finally {
                // Closes the reader on every path. If reading failed, an error from close is
                // attached as suppressed rather than replacing the original failure.
                CloseableKt.closeFinally(bufferedReader, failure);
            }
        } catch (IOException e) {
            AppLogger.Companion.logValue("KMContentBundling", "Error:Couldn't able to read from the asset file "+jsonLanguageFilePath);
            return null;
        }
    }


    /**
     * Get the path of the translation json file, given its language code
     *
     * @param languageCode The selected language code
     * @return String The path of the file in the translations directory in the assets directory.
     * The file name is of the format "languageCode.json", e.g. en_IN will result in en_IN.json
     * being read from the translations directory; en_IN.json is used when no language code is given.
     */
    public final String getLanguageFilePath(String languageCode) {
        String path = "translations/" + (languageCode == null || languageCode.length() == 0 ? "en_IN.json" : languageCode + ".json");
        AppLogger.Companion.logValue("KMContentBundling", "language json file path= " + path);
        return path;
    }


    /**
     * Kotlin default-arguments bridge. Bit 2 of pos marks context as omitted, and the application
     * context is used instead; object is unused.
     */
    public static String readLanguageFileWithDefaults(TranslationLoader translationLoader, String jsonLanguageFilePath, Context context, int pos, Object object) {
        if ((pos & 2) != 0) {
            context = AppContextKt.getAppContext().getContext();
        }
        return translationLoader.readLanguageFile(jsonLanguageFilePath, context);
    }
}
