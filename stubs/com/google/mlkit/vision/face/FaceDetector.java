// Stand-in for com.google.mlkit.vision.face.FaceDetector (ML Kit's on-device face model, not served
// and not rebuilt): it finds no faces, so auto-crop keeps each photo's default crop.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.Collections;
import java.util.List;

public class FaceDetector {
    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(Collections.<Face>emptyList());
    }
}
