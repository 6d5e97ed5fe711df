/*
 * Keeps the cells joined by a drag, in order, in pattern, and draws circles, a connecting path and
 * direction arrows from that list. onTouchEvent maps each touch to a cell with cellAt and appends
 * it with addCell, which fills in a skipped middle cell and reports a copy; lifting the finger
 * reports the finished copy. displayMode only picks the colour, and setPattern and clearPattern
 * replace the list without calling the listener.
 */
package com.brinevik.android.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock. A drag joins cells into a pattern, reported through OnPatternListener; a
 * cell lying straight between two joined cells is joined too.
 */
public class LockPatternView extends View {

	/**
	 * Compared by row and column; Cell.of makes a new instance each time, so pattern.contains
	 * relies on equals.
	 */
	public static class Cell {
		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return new Cell(row, column);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Each cell becomes its index row * 3 + column, e.g. the top row left to right is "012".
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	/**
	 * Cells in joining order; listeners only ever get copies of it.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	private boolean inputEnabled = true;
	private boolean drawArrow = true;
	/**
	 * Set from ACTION_DOWN until the finger lifts or the gesture is cancelled; while set, moves
	 * add cells and the path trails to the touch point.
	 */
	private boolean drawing;
	private float touchX, touchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		this.pattern.clear();
		this.pattern.addAll(pattern);
		setDisplayMode(displayMode);
	}

	public void clearPattern() {
		pattern.clear();
		drawing = false;
		setDisplayMode(DisplayMode.Correct);
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void setDrawArrow(boolean drawArrow) {
		this.drawArrow = drawArrow;
		invalidate();
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	/**
	 * A touch hits a cell within 70% of the circle radius, so the gaps between cells stay free.
	 */
	private Cell cellAt(float x, float y) {
		// For a 300-pixel square with no padding, cells are 100 pixels and the radius 35; a touch
		// at (180, 50) is 30 pixels from cell (0, 1)'s centre (150, 50) and hits it.
		float radius = Math.min(cellWidth(), cellHeight()) / 2 * 0.7f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Both offsets are 0 or ±2 only for a jump over one cell in a line, e.g. (0,0) to
			// (0,2) or (2,2); half the offset gives the middle (0,1) or (1,1). A move such as
			// (0,0) to (1,2) has a ±1 offset and adds nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (listener != null) {
			// One call per addCell, with any middle cell already in the list.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches to other views while input is off.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		Cell cell = cellAt(touchX, touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts empty and in the Correct colour; the listener hears cleared,
			// then start.
			pattern.clear();
			displayMode = DisplayMode.Correct;
			drawing = true;
			if (listener != null) {
				listener.onPatternCleared();
				listener.onPatternStart();
			}
			if (cell != null) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Cells already joined are skipped, so crossing back over one adds nothing.
			if (drawing && cell != null && !pattern.contains(cell)) {
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// Clearing drawing drops the trailing line; a drag that touched no cell reports
				// nothing.
				if (listener != null && !pattern.isEmpty()) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			pattern.clear();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		// Consuming ACTION_DOWN is what makes Android send the later move and up events here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x2F, 0x8C, 0xFF);
		float radius = Math.min(cellWidth(), cellHeight()) / 2 * 0.7f;
		// At least 2 pixels; radius 35 gives about 4.4.
		paint.setStrokeWidth(Math.max(2, radius / 8));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = pattern.contains(Cell.of(row, column));
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(selected ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
				if (selected) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, paint);
				}
			}
		}
		if (pattern.isEmpty()) {
			return;
		}
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		path.moveTo(centerX(pattern.get(0).getColumn()), centerY(pattern.get(0).getRow()));
		for (int i = 1; i < pattern.size(); i++) {
			path.lineTo(centerX(pattern.get(i).getColumn()), centerY(pattern.get(i).getRow()));
		}
		if (drawing) {
			// While dragging, the line runs on from the last joined cell to the finger.
			path.lineTo(touchX, touchY);
		}
		canvas.drawPath(path, paint);
		if (drawArrow) {
			paint.setStyle(Paint.Style.FILL);
			// One arrow per consecutive pair, inside the earlier cell, so the last cell has none.
			for (int i = 0; i + 1 < pattern.size(); i++) {
				drawArrow(canvas, pattern.get(i), pattern.get(i + 1), radius);
			}
		}
	}

	/**
	 * Small triangle inside a cell's circle, pointing to the next cell.
	 */
	private void drawArrow(Canvas canvas, Cell from, Cell to, float radius) {
		float cx = centerX(from.getColumn());
		float cy = centerY(from.getRow());
		double angle = Math.atan2(centerY(to.getRow()) - cy, centerX(to.getColumn()) - cx);
		// For radius 35 and a next cell straight to the right (angle 0), the tip is at (cx+28, cy)
		// and the base corners at (cx+21, cy+7) and (cx+21, cy-7).
		float tip = radius * 0.8f;
		float side = radius * 0.2f;
		Path arrow = new Path();
		arrow.moveTo(cx + (float) Math.cos(angle) * tip, cy + (float) Math.sin(angle) * tip);
		arrow.lineTo(cx + (float) (Math.cos(angle) * (tip - side) - Math.sin(angle) * side), cy + (float) (Math.sin(angle) * (tip - side) + Math.cos(angle) * side));
		arrow.lineTo(cx + (float) (Math.cos(angle) * (tip - side) + Math.sin(angle) * side), cy + (float) (Math.sin(angle) * (tip - side) - Math.cos(angle) * side));
		arrow.close();
		canvas.drawPath(arrow, paint);
	}
}
