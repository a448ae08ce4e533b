/*
 * Builds the geometry for a page drawn with OpenGL ES 2.0: a four-corner quad set from a
 * rectangle, written into direct float buffers of positions, texture coordinates and per-vertex
 * normals. Working objects come from preallocated pools and fixed-capacity lists, so drawing
 * allocates no points, and BoundedList throws instead of growing. reset writes the four corners
 * into the buffers and rewinds them for drawing, getIntersections clips edges against a vertical
 * line using pooled points, and loadTextures creates two textures and uploads any bitmap flagged
 * dirty in textureState. setBounds and setFlipped must run before reset for the corners to carry
 * real positions and texture coordinates.
 */
package app.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class CurlRenderer {
    /**
     * In this class pointOffset and vertexOffset are only zeroed by reset, and quadCount is set to
     * the four vertices that reset writes.
     */
    public int pointOffset;
    public int quadCount;
    public int vertexOffset;
    public final TextureState textureState = new TextureState();
    /**
     * Corner order is left-top, left-bottom, right-top, right-bottom, as set by setBounds, and
     * each corner's dir has the matching signs.
     */
    public final CurlPoint[] corners = new CurlPoint[4];
    public boolean flipped = false;
    /**
     * Null until loadTextures first runs; after that it holds two ids, the page texture at 0 and
     * the shadow texture at 1.
     */
    public int[] textureIds = null;
    /**
     * Always 20, because max(20, 1) is 20; the list capacities and buffer sizes below scale with
     * it.
     */
    public final int segments = Math.max(20, 1);
    public final BoundedList<Double> levels = new BoundedList<>(22);
    public final BoundedList<CurlPoint> sidePoints = new BoundedList<>(7);
    public final BoundedList<CurlPoint> quadPoints = new BoundedList<>(4);
    public final BoundedList<CurlPoint> clipPoints = new BoundedList<>(2);
    public final BoundedList<CurlPoint> pointPool = new BoundedList<>(11);
    /**
     * (20 + 2) * 2 gives room for 44 samples in each of these three lists.
     */
    public final BoundedList<CurveSample> vertexListA = new BoundedList<>((segments + 2) * 2);
    public final BoundedList<CurveSample> vertexListB = new BoundedList<>((segments + 2) * 2);
    public final BoundedList<CurveSample> vertexPool = new BoundedList<>((segments + 2) * 2);
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public final FloatBuffer colorBuffer;
    public final FloatBuffer shadowVertexBuffer;
    public final FloatBuffer shadowTexCoordBuffer;

    /**
     * Array-backed list whose capacity is fixed at construction. Any operation that would pass the
     * capacity or use an invalid index throws IndexOutOfBoundsException instead of growing.
     */
    public final class BoundedList<T> {
        public int size;
        public final int capacity;
        public final Object[] items;

        public BoundedList(int capacity) {
            this.capacity = capacity;
            items = new Object[capacity];
        }

        public final void insert(int index, T item) {
            // index may equal size, which appends. For size 3, insert(1, x) shifts items 1..2 to
            // slots 2..3 and stores x at 1.
            if (index >= 0 && index <= this.size) {
                int limit = this.capacity;
                int count = this.size;
                if (count < limit) {
                    Object[] array = this.items;
                    System.arraycopy(array, index, array, index + 1, count - index);
                    array[index] = item;
                    ++this.size;
                    return;
                }
            }
            throw new IndexOutOfBoundsException();
        }

        public final void add(T item) {
            int count = this.size;
            if (count < this.capacity) {
                this.size = count + 1;
                this.items[count] = item;
                return;
            }
            throw new IndexOutOfBoundsException();
        }

        public final void addAll(BoundedList<T> other) {
            // Capacity is checked for the whole batch before copying, so a batch that would
            // overflow leaves this list unchanged.
            if (this.size + other.size <= this.capacity) {
                for (int i = 0; i < other.size; ++i) {
                    Object[] array = this.items;
                    int index = this.size;
                    this.size = index + 1;
                    array[index] = other.get(i);
                }
                return;
            }
            throw new IndexOutOfBoundsException();
        }

        public final T get(int index) {
            if (index >= 0 && index < this.size) {
                // The cast is unchecked; the element type is enforced only by the typed add,
                // insert and addAll.
                return (T) this.items[index];
            }
            throw new IndexOutOfBoundsException();
        }

        public final Object removeFirst() {
            int count = this.size;
            if (count > 0) {
                Object[] array = this.items;
                Object first = array[0];
                // Moves size - 1 items one slot left; for size 3, items 1..2 move to 0..1. The
                // vacated last slot keeps its old reference.
                System.arraycopy(array, 1, array, 0, --count - 0);
                --this.size;
                return first;
            }
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Mutable vertex holding a position, texture coordinates u and v, a normal, and a 2D dir
     * vector. Instances are reused from pools, so copyFrom overwrites every field.
     */
    public final class CurlPoint {
        public double dirX;
        public double dirY;
        public double normalX;
        public double normalY;
        public double normalZ;
        public double u;
        public double v;
        public double x;
        public double y;
        public double z;

        /**
         * The normal starts as (0, 0, 1), facing along +z; dirX and dirY start at 0 by default.
         */
        public CurlPoint() {
            this.normalX = 0.0;
            this.normalY = 0.0;
            this.normalZ = 1.0;
            this.v = 0.0;
            this.u = 0.0;
            this.z = 0.0;
            this.y = 0.0;
            this.x = 0.0;
        }

        /**
         * Rotates the position, normal and dir in the x-y plane by the same angle, clockwise when
         * y points up; z and normalZ are unchanged. For an angle of π/2, a point at (1, 0) moves
         * to (0, -1).
         */
        public final void rotate(double angle) {
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // The old values are saved first because each new coordinate needs both old ones.
            double oldX = this.x;
            double oldY = this.y;
            this.x = oldX * cos + oldY * sin;
            this.y = oldX * -sin + oldY * cos;
            double oldNormalX = this.normalX;
            double oldNormalY = this.normalY;
            this.normalX = oldNormalX * cos + oldNormalY * sin;
            this.normalY = oldNormalX * -sin + oldNormalY * cos;
            double oldDirX = this.dirX;
            double oldDirY = this.dirY;
            this.dirX = oldDirX * cos + oldDirY * sin;
            this.dirY = oldDirX * -sin + oldDirY * cos;
        }

        public final void copyFrom(CurlPoint curlPoint) {
            this.x = curlPoint.x;
            this.y = curlPoint.y;
            this.z = curlPoint.z;
            this.u = curlPoint.u;
            this.v = curlPoint.v;
            this.normalX = curlPoint.normalX;
            this.normalY = curlPoint.normalY;
            this.normalZ = curlPoint.normalZ;
            this.dirX = curlPoint.dirX;
            this.dirY = curlPoint.dirY;
        }
    }

    /**
     * Holder of five doubles; in this class it is only created to fill vertexPool.
     */
    public final class CurveSample {
        public double progress;
        public double height;
        public double depth;
        public double dimmerX;
        public double dimmerY;
    }

    /**
     * Fills the pools once, 11 points and 44 samples, so later work takes objects from them
     * instead of allocating.
     */
    public CurlRenderer() {
        for (int i = 0; i < 11; ++i) {
            this.pointPool.add(new CurlPoint());
        }
        for (int i = 0; i < (this.segments + 2) * 2; ++i) {
            this.vertexPool.add(new CurveSample());
        }
        for (int i = 0; i < 4; ++i) {
            this.corners[i] = new CurlPoint();
        }
        // The chained assignments give dirs of corner 0 (-1, 1), corner 1 (-1, -1), corner 2 (1,
        // 1) and corner 3 (1, -1), matching each corner's side of the quad.
        this.corners[0].dirX =
                this.corners[1].dirX =
                        this.corners[1].dirY = this.corners[3].dirY = -1.0;
        this.corners[0].dirY =
                this.corners[2].dirX =
                        this.corners[2].dirY = this.corners[3].dirX = 1.0;
        int segmentCount = this.segments;
        // Room for 20 * 2 + 6 = 46 vertices of three 4-byte floats, 552 bytes. The color buffer
        // uses the same size because it also stores three values per vertex.
        int vertexBytes = (segmentCount * 2 + 6) * 3 * 4;
        // Direct buffers in native byte order let OpenGL read the data in place. Calling position
        // through Buffer binds to Buffer.position(int), which exists on every Java runtime.
        this.vertexBuffer = ByteBuffer.allocateDirect(vertexBytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer).position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect((segmentCount * 2 + 6) * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.texCoordBuffer).position(0);
        this.colorBuffer = ByteBuffer.allocateDirect(vertexBytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.colorBuffer).position(0);
        // The shadow buffers hold (20 + 2) * 4 = 88 vertices: 1056 bytes of positions and 704
        // bytes of texture coordinates.
        this.shadowVertexBuffer = ByteBuffer.allocateDirect((segmentCount + 2) * 4 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.shadowVertexBuffer).position(0);
        this.shadowTexCoordBuffer = ByteBuffer.allocateDirect((segmentCount + 2) * 4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.shadowTexCoordBuffer).position(0);
    }

    /**
     * Appends one vertex at the current position of all three buffers, so they advance in step.
     * The color buffer receives the normal, not a color.
     */
    public final void addVertex(CurlPoint curlPoint) {
        this.vertexBuffer.put((float) curlPoint.x);
        this.vertexBuffer.put((float) curlPoint.y);
        this.vertexBuffer.put((float) curlPoint.z);
        this.texCoordBuffer.put((float) curlPoint.u);
        this.texCoordBuffer.put((float) curlPoint.v);
        this.colorBuffer.put((float) curlPoint.normalX);
        this.colorBuffer.put((float) curlPoint.normalY);
        this.colorBuffer.put((float) curlPoint.normalZ);
    }

    // Collects the points where the given edges cross the vertical line at clipX,
    // taking each new point from the pool and interpolating its values.
    public final BoundedList<CurlPoint> getIntersections(BoundedList<CurlPoint> points, int[][] edges, double clipX) {
        CurlPoint curlPoint;
        // The shared clipPoints list is reused, so each call discards the previous result. Its
        // capacity is 2, so a third crossing makes add throw.
        BoundedList<CurlPoint> intersections = this.clipPoints;
        intersections.size = 0;
        for (int[] edge : edges) {
            curlPoint = points.get(edge[0]);
            CurlPoint otherPoint = points.get(edge[1]);
            // Only edges whose first point lies strictly right of clipX and whose second lies
            // strictly left are cut. Edges crossing the other way, or touching clipX, are skipped.
            if (!(curlPoint.x > clipX) || !(otherPoint.x < clipX)) continue;
            // Fraction of the way from otherPoint to curlPoint: with otherPoint.x = 0, curlPoint.x
            // = 4 and clipX = 1, ratio is 0.25, so y, u, v and dir move a quarter of the way
            // toward curlPoint.
            double ratio = (clipX - otherPoint.x) / (curlPoint.x - otherPoint.x);
            // Points taken from the pool are not returned here; once all 11 are taken, removeFirst
            // throws.
            CurlPoint intersection = (CurlPoint)this.pointPool.removeFirst();
            // z and the normal come from otherPoint and are not interpolated.
            intersection.copyFrom(otherPoint);
            intersection.x = clipX;
            intersection.y += ratio * (curlPoint.y - otherPoint.y);
            intersection.u += ratio * (curlPoint.u - otherPoint.u);
            intersection.v += ratio * (curlPoint.v - otherPoint.v);
            intersection.dirX += ratio * (curlPoint.dirX - otherPoint.dirX);
            intersection.dirY += ratio * (curlPoint.dirY - otherPoint.dirY);
            intersections.add(intersection);
        }
        return intersections;
    }

    /**
     * Must run on a thread with a current GL context. The first call creates both textures with
     * nearest filtering and edge clamping, and later calls reuse the same ids.
     */
    public final int[] loadTextures() {
        if (this.textureIds == null) {
            this.textureIds = new int[2];
            GLES20.glGenTextures(2, this.textureIds, 0);
            for (int textureId : this.textureIds) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
        }
        TextureState textureState = this.textureState;
        if (textureState.pageDirty) {
            // Texture 0 receives the page bitmap and texture 1 the shadow bitmap.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            // After the upload, the bitmap is replaced by a 1x1 placeholder cleared to transparent
            // and the dirty flag is cleared, so the same bitmap is not uploaded again.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureState.pageBitmap, 0);
            textureState.pageBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            Bitmap bitmap = textureState.pageBitmap;
            if (bitmap != null) {
                bitmap.eraseColor(Color.TRANSPARENT);
            }
            textureState.pageDirty = false;
        }
        if (textureState.shadowDirty) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[1]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureState.shadowBitmap, 0);
            textureState.shadowBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            Bitmap bitmap = textureState.shadowBitmap;
            if (bitmap != null) {
                bitmap.eraseColor(Color.TRANSPARENT);
            }
            textureState.shadowDirty = false;
        }
        return this.textureIds;
    }

    /**
     * Rewinds the buffers, writes the four corners in order, then rewinds again so drawing reads
     * from the first vertex.
     */
    public final void reset() {
        ((Buffer) this.vertexBuffer).position(0);
        ((Buffer) this.texCoordBuffer).position(0);
        ((Buffer) this.colorBuffer).position(0);
        for (int i = 0; i < 4; ++i) {
            // The first pooled point serves as scratch space and stays in the pool; get throws if
            // getIntersections has emptied the pool.
            CurlPoint curlPoint = this.pointPool.get(0);
            curlPoint.copyFrom(this.corners[i]);
            this.addVertex(curlPoint);
        }
        this.quadCount = 4;
        ((Buffer) this.vertexBuffer).position(0);
        ((Buffer) this.texCoordBuffer).position(0);
        ((Buffer) this.colorBuffer).position(0);
        this.pointOffset = 0;
        this.vertexOffset = 0;
    }

    /**
     * Stores the flag and assigns corner texture coordinates (0,0), (0,1), (1,0) and (1,1); these
     * coordinates are the same for either value of flipped.
     */
    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
        this.corners[0].u = 0.0f;
        this.corners[0].v = 0.0f;
        this.corners[1].u = 0.0f;
        this.corners[1].v = 1.0f;
        this.corners[2].u = 1.0f;
        this.corners[2].v = 0.0f;
        this.corners[3].u = 1.0f;
        this.corners[3].v = 1.0f;
    }

    /**
     * Left corners take rect.left and right corners rect.right; corners 0 and 2 take rect.top, and
     * corners 1 and 3 rect.bottom.
     */
    public final void setBounds(RectF rectF) {
        this.corners[0].x = rectF.left;
        this.corners[0].y = rectF.top;
        this.corners[1].x = rectF.left;
        this.corners[1].y = rectF.bottom;
        this.corners[2].x = rectF.right;
        this.corners[2].y = rectF.top;
        this.corners[3].x = rectF.right;
        this.corners[3].y = rectF.bottom;
    }
}
