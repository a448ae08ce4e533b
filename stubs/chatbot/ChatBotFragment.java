// Stand-in for the chat-bot SDK's (Yellow Messenger) chat screen, not served by the registry: a plain
// fragment holding the state and steps that the app's click and permission callbacks use.
package chatbot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class ChatBotFragment extends Fragment {
    public static final int PERMISSION_REQUEST_CODE = 100;
    public static final int INIT_MARKER = 0;

    public boolean actionConfirmed;
    public boolean cameraPermissionChecked;
    public boolean closedFromWebView;
    public String requestedPermission;
    public ActivityResultLauncher<String> permissionLauncher;
    public View parentLayout;
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    public SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted && "android.permission.CAMERA".equals(requestedPermission)) {
                startCamera();
            } else {
                clearPendingRequest();
            }
        });
    }

    public boolean canContinue(Context context) {
        return isAdded() && actionConfirmed;
    }

    public void continueFlow() {
        actionConfirmed = false;
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void startCamera() {
        requestedPermission = null;
        openCamera();
    }

    public void clearPendingRequest() {
        requestedPermission = null;
    }

    /** Shows what the recognizer hears in the transcription view of [parentLayout]. */
    public class SpeechListener implements RecognitionListener {
        private void show(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            View view = parentLayout == null ? null : parentLayout.findViewById(com.ixritra.android.R.id.speechTranscription);
            if (texts != null && !texts.isEmpty() && view instanceof TextView) {
                ((TextView) view).setText(texts.get(0));
            }
        }

        @Override public void onReadyForSpeech(Bundle params) { }
        @Override public void onBeginningOfSpeech() { }
        @Override public void onRmsChanged(float rmsdB) { }
        @Override public void onBufferReceived(byte[] buffer) { }
        @Override public void onEndOfSpeech() { }
        @Override public void onError(int error) { }
        @Override public void onResults(Bundle results) { show(results); }
        @Override public void onPartialResults(Bundle partialResults) { show(partialResults); }
        @Override public void onEvent(int eventType, Bundle params) { }
    }
}
