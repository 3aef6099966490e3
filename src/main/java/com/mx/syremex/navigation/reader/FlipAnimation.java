/*
 * The rotation is the camera angle moved linearly from fromDegrees to toDegrees, pivoting on
 * (centerX, centerY), with a scale going from 0.5 to 1 or from 1 to 0.5. Direction gives the
 * paired angles for a two-step flip: the first view turns out to plus or minus 90 degrees, and the
 * second comes in from the opposite edge-on angle.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through its centre, shrinking it on the way out or growing
 * it on the way in.
 */
final class FlipAnimation extends Animation {
    enum Direction {
        LEFT_RIGHT, RIGHT_LEFT;

        /**
         * LEFT_RIGHT brings the second view in from -90 after the first leaves at 90; RIGHT_LEFT
         * mirrors both angles.
         */
        float startDegreeForSecondView() {
            return this == LEFT_RIGHT ? -90f : 90f;
        }

        float endDegreeForFirstView() {
            return this == LEFT_RIGHT ? 90f : -90f;
        }

        Direction theOtherDirection() {
            return this == LEFT_RIGHT ? RIGHT_LEFT : LEFT_RIGHT;
        }
    }

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final boolean scaleUp;
    private Camera camera;

    FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean scaleUp) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleUp = scaleUp;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is created here, so applyTransformation needs initialize to have run first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // save and restore keep each frame's rotation from adding to the previous one.
        camera.save();
        // For example, going from 0 to 90 at time 0.5 gives 45 degrees.
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera rotates about the origin; moving the centre there first and back afterwards
        // makes the view turn about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Half size at the edge-on point, full size when facing the viewer.
        float scale = scaleUp ? 0.5f + 0.5f * interpolatedTime : 1f - 0.5f * interpolatedTime;
        // At time 0.5 both directions give 0.75; the scale also pivots on the centre.
        matrix.preScale(scale, scale, centerX, centerY);
    }
}
