/*
 * Bundles small callbacks behind one int: apply reads a single cursor value, a connection status
 * or a session's transaction state, or passes an event object through after a checked cast, while
 * read parses JSON into a ThreadInfo, a FileContents or a generic object. The other methods behave
 * the same for every kind. Each kind is tied to one input type, and handing another type to apply
 * or read fails with a ClassCastException or a parse error.
 */
package app.callbacks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.ixritra.android.module.login.SharedAuthenticationViewModel;
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel;
import com.ixritra.android.page.cart.ApplyVoucherViewModel;

import app.address.ViewEffect;
import app.cart.CartMessageState;
import cast.CastDevice;
import cast.CastMedia;
import app.checkout.address.CheckoutContract;
import database.DatabaseConnection;
import database.DatabaseSession;
import app.editor.state.FrameColorListEvent;
import app.editor.state.SlideListAction;
import app.editor.state.TrayAction;
import encoding.JsonCodec;
import eventstore.EventStore;
import functions.ValueFunction;
import jsoncodec.JsonCodecs;
import lambdas.IndexedFunction;
import logging.LogEvent;
import logging.LogSink;
import app.login.listeners.EmailValidationResult;
import app.photopicker.action.FacebookPhotoEvent;
import app.photopicker.action.PhotoListState;
import app.photopicker.action.PhotoPickerUiEvent;
import pickeractions.PickerNavigationEvent;
import app.photopicker.action.SignInEvent;
import platform.ConfigFetcher;
import report.FileContents;
import report.FrameList;
import report.ThreadInfo;
import app.settings.AppSettingsState;

import java.io.IOException;

// One class serving several callback interfaces; kind selects the behaviour.
public final class MixedCallback implements
        ValueFunction,
        EventStore.Callback,
        ConfigFetcher.Callback,
        LogSink.Handler,
        JsonCodecs.Adapter,
        Continuation,
        OnFailureListener {

    /**
     * Selects the branch in apply and read; extract, handle, onFailure and then ignore it.
     */
    public final int kind;

    public MixedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (kind) {
            case 2:
                // Advances the cursor one row and returns its first column as a Long, or null when
                // no row is left; because the cursor moves, two calls read two rows.
                return ((Cursor) obj).moveToNext() ? Long.valueOf(((Cursor) obj).getLong(0)) : null;
            case 3:
                // Advances the cursor and reports whether a row existed, e.g. false on an empty
                // result.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            case 0:
                return ((DatabaseConnection) obj).getStatusCode();
            case 1:
                return ((DatabaseSession) obj).getTransactionState();
            // Kinds 11 to 28 return the input itself; the cast only checks its type and throws
            // ClassCastException on a mismatch.
            case 11:
                return ((ViewEffect) obj);
            case 12:
                return ((SlideListAction) obj);
            case 13:
                return ((TrayAction) obj);
            case 14:
                return ((FrameColorListEvent) obj);
            case 15:
                return ((EmailValidationResult) obj);
            case 16:
                return ((SharedAuthenticationViewModel.AuthState) obj);
            case 17:
                return ((PickerNavigationEvent) obj);
            case 18:
                return ((SignInEvent) obj);
            case 19:
                return ((PhotoPickerUiEvent) obj);
            case 20:
                return ((PhotoListState) obj);
            case 21:
                return ((FacebookPhotoEvent) obj);
            case 22:
                return ((SocialMediaAuthViewModel.UiState) obj);
            case 23:
                return ((CastDevice) obj);
            case 24:
                return ((CastMedia) obj);
            case 25:
                return ((AppSettingsState) obj);
            case 26:
                return ((ApplyVoucherViewModel.CartItemState) obj);
            case 27:
                return ((CartMessageState) obj);
            case 28:
                return ((CheckoutContract.ViewState) obj);
            // Every kind not listed, including 4 to 10 and anything above 28, ends here and must
            // receive a CheckoutContract.UiMessage.
            default:
                return ((CheckoutContract.UiMessage) obj);
        }
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        switch (this.kind) {

            // Kind 7 builds a ThreadInfo from an object with name, frames and importance; unknown
            // keys are skipped, and a repeated key overwrites the earlier value.
            case 7: {
                JsonCodec codec = JsonCodecs.JSON;
                FrameList frames = null;
                jsonReader.beginObject();
                String name = null;
                Integer importance = null;
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    switch (key) {
                        case "name":
                            String value = jsonReader.nextString();
                            if (value == null) {
                                throw new NullPointerException("Null name");
                            }
                            name = value;
                            break;
                        case "frames":
                            frames = JsonCodecs.readList(jsonReader, new IndexedFunction(11));
                            break;
                        case "importance":
                            importance = Integer.valueOf(jsonReader.nextInt());
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Missing keys are gathered in a fixed order and reported together; an object
                // holding only name fails with "Missing required properties: importance frames".
                String missing = "";
                if (name == null) {
                    missing = " name";
                }
                if (importance == null) {
                    missing = missing + " importance";
                }
                if (frames == null) {
                    missing = missing + " frames";
                }
                if (missing.isEmpty()) {
                    return new ThreadInfo(name, importance.intValue(), frames);
                }
                throw new IllegalStateException("Missing required properties:".concat(missing));
            }
            // Kind 6 builds a FileContents from a filename and Base64 contents decoded without
            // line wrapping; malformed Base64 makes decode throw IllegalArgumentException.
            case 6: {
                JsonCodec codec = JsonCodecs.JSON;
                String filename = null;
                byte[] contents = null;
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String key = jsonReader.nextName();
                    switch (key) {
                        case "filename":
                            String value = jsonReader.nextString();
                            if (value == null) {
                                throw new NullPointerException("Null filename");
                            }
                            filename = value;
                            break;
                        case "contents":
                            contents = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                            if (contents == null) {
                                throw new NullPointerException("Null contents");
                            }
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Same reporting as above, e.g. an object with only contents fails with "Missing
                // required properties: filename".
                String missing = "";
                if (filename == null) {
                    missing = " filename";
                }
                if (contents == null) {
                    missing = missing + " contents";
                }
                if (missing.isEmpty()) {
                    return new FileContents(filename, contents);
                }
                throw new IllegalStateException("Missing required properties:".concat(missing));
            }

            // Any other kind defers to the generic object reader.
            default:
                return JsonCodecs.readObject(jsonReader);
        }
    }

    /**
     * Reports the app's minimum SDK level as text, e.g. "21"; a null ApplicationInfo gives an
     * empty string.
     */
    @Override
    public final String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }

    /**
     * Every log event is discarded.
     */
    @Override
    public final void handle(LogEvent logEvent) {
    }

    @Override
    public final void onFailure(Exception e) {
        com.pritanor.android.d.d_2.k(e);
    }

    /**
     * Ignores the task and yields -1, boxed as an Integer, whatever the task's outcome.
     */
    @Override
    public final Object then(Task task) {
        Object messagingKey = com.google.firebase.messaging.k_2.c;
        return -1;

    }

}
