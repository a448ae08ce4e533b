/*
 * Another kind-switched bundle: apply covers cursor reading, database status values, timeout
 * exceptions, JSON encoding and checked casts of UI events, read parses a BinaryImage or a generic
 * value, create picks one of two component registrars, and then completes at once. extract and
 * onFailure behave the same for every kind, and onComplete does nothing. The only state is the
 * final kind, and each kind expects one input type.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.ixritra.android.module.login.SharedAuthenticationViewModel;
import com.ixritra.android.module.photopicker.SocialMediaAuthViewModel;

import cast.CastRoute;
import cast.CastSession;
import components.ComponentContainer;
import components.ComponentFactory;
import config.ConfigUpdate;
import converters.Converters;
import database.DatabaseConnection;
import database.DatabaseSession;
import editorstate.NavigationEvent;
import app.editor.state.TextFieldAction;
import app.editor.state.UpdateEvent;
import encoding.JsonCodec;
import events.EventRecord;
import events.EventRecordFactory;
import eventstore.EventStore;
import functions.ValueFunction;
import jsoncodec.JsonCodecs;
import app.login.listeners.LoginDialogEvent;
import app.onboarding.country.CountrySelectionState;
import app.photopicker.action.ConfirmEvent;
import app.photopicker.action.ControllerEvent;
import app.photopicker.action.Dismissal;
import app.photopicker.action.PhotoAlbumState;
import app.photopicker.action.PickerCommand;
import platform.ConfigFetcher;
import report.BinaryImage;
import report.EncodedPayload;
import transport.CompletionListener;
import transport.ErrorListener;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

// One class serving several callback interfaces; kind selects the behaviour.
public final class SwitchingCallback implements
        ValueFunction,
        CompletionListener,
        EventStore.Callback,
        ConfigFetcher.Callback,
        JsonCodecs.Adapter,
        ErrorListener,
        SuccessContinuation,
        ComponentFactory,
        OnFailureListener {

    /**
     * Selects branches in apply, create, read and then; each method numbers its kinds separately,
     * so kind 0 means connection status in apply but the AbtRegistrar path in create.
     */
    public final int kind;

    public SwitchingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 0:
                return ((DatabaseConnection) obj).getStatus();
            case 1:
                return null;
            case 2:
                return ((DatabaseSession) obj).getTransactionCount();
            case 4:
                // Kinds 4 and 5 never return: they wrap the incoming Throwable as the cause of a
                // SynchronizationException carrying a timeout message.
                throw new SynchronizationException("Timed out while trying to open db.", (Throwable) obj);
            case 5:
                throw new SynchronizationException("Timed out while trying to acquire the lock.", (Throwable) obj);
            case 6:
                // Reads every remaining row into an EventRecord: column 1 is the name, column 2
                // the priority through Converters.fromInt, column 3 an optional Base64 payload
                // decoded with default flags; column 0 is not read, and an empty cursor yields an
                // empty list.
                Cursor cursor = (Cursor) obj;
                List records = new ArrayList<>();
                while (cursor.moveToNext()) {
                    EventRecord.Builder builder = EventRecordFactory.newBuilder();
                    builder.setName(cursor.getString(1));
                    builder.setPriority(Converters.fromInt(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A null payload column leaves the record without payload instead of failing
                    // in decode.
                    builder.payload = string == null ? null : Base64.decode(string, 0);
                    records.add(builder.build());
                }
                return records;
            case 7:
                // Checks the row count without moving the cursor.
                return Boolean.valueOf(((Cursor) obj).getCount() > 0);
            case 8:
                // Joins the column 0 blobs in row order in two passes: first collect them and sum
                // their lengths, then copy into one exactly sized array. Blobs of 3 and 5 bytes
                // give an 8-byte array with the second starting at offset 3; no rows give an empty
                // array.
                List<byte[]> blobs = new ArrayList<>();
                int totalLength = 0;
                while (((Cursor) obj).moveToNext()) {
                    byte[] blob = ((Cursor) obj).getBlob(0);
                    blobs.add(blob);
                    totalLength += blob.length;
                }
                byte[] result = new byte[totalLength];
                int offset = 0;
                for (int index = 0; index < blobs.size(); index++) {
                    byte[] part = blobs.get(index);
                    System.arraycopy(part, 0, result, offset, part.length);
                    offset += part.length;
                }
                return result;
            case 12:
                // Encodes the payload as JSON text and returns that text as UTF-8 bytes.
                EncodedPayload payload = (EncodedPayload) obj;
                JsonCodec codec = JsonCodecs.JSON;
                StringWriter writer = new StringWriter();
                try {
                    codec.toJson(writer, payload);
                } catch (IOException e) {
                    // encoding errors are ignored; whatever was written is returned
                }
                return writer.toString().getBytes(Charset.forName("UTF-8"));
            // Kinds 16 to 28 return the input unchanged after a type-checking cast.
            case 16:
                return ((NavigationEvent) obj);
            case 17:
                return (TextFieldAction) obj;
            case 18:
                return (UpdateEvent) obj;
            case 19:
                return (LoginDialogEvent) obj;
            case 20:
                return (SharedAuthenticationViewModel.AuthDialogEvent) obj;
            case 21:
                return (CountrySelectionState) obj;
            case 22:
                return (Dismissal) obj;
            case 23:
                return (ConfirmEvent) obj;
            case 24:
                return (PhotoAlbumState) obj;
            case 25:
                return (PickerCommand) obj;
            case 26:
                return (ControllerEvent) obj;
            case 27:
                return (SocialMediaAuthViewModel.UiState) obj;
            case 28:
                return (CastSession) obj;
            // Every other kind, including 3, 9 to 11, 13 to 15 and anything above 28, lands here
            // and must receive a CastRoute.
            default:
                return (CastRoute) obj;
        }
    }

    /**
     * Kind 0 delegates to AbtRegistrar.a and any other kind to FirebasePerfRegistrar.a, passing
     * the container straight through.
     */
    @Override
    public Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            default:
                return FirebasePerfRegistrar.a(componentContainer);
        }
    }

    @Override
    public void onComplete(Exception e) {

    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        switch (kind) {
            // Kind 10 reads any JSON value generically; every other kind parses a BinaryImage.
            case 10:
                return JsonCodecs.readValue(jsonReader);
            default:
                JsonCodec jsonCodec = JsonCodecs.JSON;

                BinaryImage.Builder builder = new BinaryImage.Builder();

                jsonReader.beginObject();

                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();

                    switch (nextName) {

                        case "uuid":
                            // uuid arrives as Base64 without line wrapping and is stored as its
                            // decoded UTF-8 text.
                            builder.uuid = new String(Base64.decode(jsonReader.nextString(), Base64.NO_WRAP), EncodedPayload.UTF_8);
                            break;
                        case "size":
                            builder.size = jsonReader.nextLong();
                            break;
                        case "name":
                            builder.name = jsonReader.nextString();

                            if (builder.name == null) {
                                throw new NullPointerException("Null name");
                            }

                            break;
                        case "baseAddress":
                            builder.baseAddress = jsonReader.nextLong();
                            break;
                        default:

                            // Unknown keys are skipped; keys that never appear leave the builder
                            // fields at their defaults, and any check of them is left to build.
                            jsonReader.skipValue();
                    }
                }

                jsonReader.endObject();

                return builder.build();
        }
    }

    /**
     * Checks features in a fixed order and returns the first match, so a device reporting both
     * television and automotive features gives "tv"; a device with none of the four gives an empty
     * string.
     */
    @Override
    public String extract(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
    }

    @Override
    public void onFailure(Exception e) {
        com.pritanor.android.d.d_2.h(e);
    }

    /**
     * Kind 13 expects a ConfigUpdate and any other kind a fetch response; the cast throws on the
     * wrong type, and otherwise both return an already completed task with a null result, so
     * chained work goes on without waiting.
     */
    @Override
    public Task then(Object obj) {
        switch (kind) {
            case 13:

                ConfigUpdate configUpdate = (ConfigUpdate) obj;

                return Tasks.forResult(null);
            default:
                com.google.firebase.remoteconfig.internal.a_2.a_3 fetchResponse = (com.google.firebase.remoteconfig.internal.a_2.a_3) obj;

                return Tasks.forResult(null);
        }
    }
}
