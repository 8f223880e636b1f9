/*
 * Draws a square canvas at phone size and renders it at sticker size from the same list of marks.
 * Touches are mapped into SIZE x SIZE coordinates. While BRUSH or ERASER is active, an ACTION_DOWN
 * starts a stroke and later events add points to it. With any other tool, touches move the last
 * mark. Both onDraw, scaled to the view, and render, at native size, go through drawSticker.
 * drawSticker puts the centre square of the picture down first, then redraws every mark from
 * scratch onto a separate layer bitmap.
 */
package com.mironix.stickercreator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's square canvas: a picture under a layer of brush strokes, texts and images, kept in
 * sticker coordinates (SIZE x SIZE). Eraser strokes clear that layer, never the picture. After a
 * text or image is laid on, touches move it until BRUSH or ERASER is picked again.
 */
public class DrawingView extends View {

    /**
     * The saved sticker is this size, and EditImageActivityTest checks for 512x512.
     */
    public static final int SIZE = 512;

    /**
     * A stroke uses all its points in order. Text and image marks use only points.get(0) as their
     * centre, which touches move.
     */
    private static class Mark {
        EditTool tool;
        int color;
        String text;
        Bitmap image;
        final List<TouchPoint> points = new ArrayList<>();
    }

    private final List<Mark> marks = new ArrayList<>();
    /**
     * A separate bitmap so that CLEAR strokes only wipe marks; the picture is drawn on the other
     * canvas.
     */
    private final Bitmap layer = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private Bitmap picture;
    private EditTool tool = EditTool.BRUSH;
    /**
     * Black is the colour until the user picks one.
     */
    private int color = Color.BLACK;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    public void setTool(EditTool tool) {
        this.tool = tool;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void addText(String text) {
        addMark(EditTool.TEXT).text = text;
    }

    public void addImage(Bitmap image) {
        addMark(EditTool.STICKER).image = image;
    }

    private Mark addMark(EditTool kind) {
        Mark mark = new Mark();
        mark.tool = kind;
        mark.color = color;
        // New texts and images start at the centre, (256, 256).
        mark.points.add(new TouchPoint(SIZE / 2f, SIZE / 2f));
        marks.add(mark);
        // After this switch, touches move the new mark rather than drawing, until BRUSH or ERASER
        // is set again.
        tool = kind;
        invalidate();
        return mark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an offer of 1080x1500 is measured as 1080x1080.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Converts view pixels into sticker coordinates. On a 1080px-wide view, x=540 becomes 256.
        TouchPoint point = new TouchPoint(event.getX() * SIZE / getWidth(), event.getY() * SIZE / getHeight());
        if (tool == EditTool.BRUSH || tool == EditTool.ERASER) {
            // ACTION_MOVE and ACTION_UP add points to the last mark, which is the stroke this
            // ACTION_DOWN started.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Mark stroke = new Mark();
                stroke.tool = tool;
                stroke.color = color;
                marks.add(stroke);
            }
            marks.get(marks.size() - 1).points.add(point);
        } else if (!marks.isEmpty()) {
            // Moves the most recently added mark. With no marks, the touch only triggers a redraw.
            TouchPoint position = marks.get(marks.size() - 1).points.get(0);
            position.x = point.x;
            position.y = point.y;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scales the 512-unit drawing to the view's size, so the screen and the saved file share
        // the same drawing code.
        canvas.scale(getWidth() / (float) SIZE, getHeight() / (float) SIZE);
        drawSticker(canvas);
        canvas.restore();
    }

    /**
     * The picture and its layer as a SIZE x SIZE bitmap.
     */
    public Bitmap render() {
        // Does not depend on the view's size, so the file is always SIZE x SIZE.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        drawSticker(new Canvas(bitmap));
        return bitmap;
    }

    private void drawSticker(Canvas canvas) {
        if (picture != null) {
            // Centre square of the picture
            int side = Math.min(picture.getWidth(), picture.getHeight());
            // Example: a 64x48 photo gives side 48, left 8, top 0, and that 48x48 square is
            // stretched to 512x512.
            int left = (picture.getWidth() - side) / 2;
            int top = (picture.getHeight() - side) / 2;
            canvas.drawBitmap(picture, new Rect(left, top, left + side, top + side), new Rect(0, 0, SIZE, SIZE), null);
        }
        // The layer is cleared because every pass redraws all marks from the list; without this,
        // moved marks would leave copies.
        layer.eraseColor(Color.TRANSPARENT);
        Canvas layerCanvas = new Canvas(layer);
        for (Mark mark : marks) {
            drawMark(layerCanvas, mark);
        }
        canvas.drawBitmap(layer, 0, 0, null);
    }

    private void drawMark(Canvas canvas, Mark mark) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mark.color);
        TouchPoint first = mark.points.get(0);
        if (mark.tool == EditTool.TEXT) {
            paint.setTextSize(64);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mark.text, first.x, first.y, paint);
        } else if (mark.tool == EditTool.STICKER) {
            // The image is stretched into a SIZE/2 (256px) square centred on the mark's point.
            canvas.drawBitmap(mark.image, null, new RectF(first.x - SIZE / 4f, first.y - SIZE / 4f, first.x + SIZE / 4f, first.y + SIZE / 4f), paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The eraser is 48 units wide and the brush 16, both in sticker units.
            paint.setStrokeWidth(mark.tool == EditTool.ERASER ? 48 : 16);
            if (mark.tool == EditTool.ERASER) {
                // CLEAR wipes layer pixels under the stroke, including earlier marks, while later
                // marks in the list draw over it again.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            Path path = new Path();
            // The path starts at the first point and joins every point in order.
            path.moveTo(first.x, first.y);
            for (TouchPoint point : mark.points) {
                path.lineTo(point.x, point.y);
            }
            canvas.drawPath(path, paint);
        }
    }
}
