/*
 * Provides the toolbar for editing one image element. Seek bars drive rotation and opacity,
 * buttons flip the element's bitmap or turn it a quarter turn, and a second tab nudges or centers
 * the element. Flips and quarter turns are computed here on the DesignElement's bitmap and size,
 * then handed to the subclass through updateImage or applyRotatedImage; the other actions go
 * straight to abstract callbacks. Holding a move button repeats the move through a Handler loop
 * that runs until onTouch sees the finger lift or the touch cancel. setDetails switches to another
 * element and syncs the seek bars to it.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.design.DesignElement;

public abstract class ImageEditorView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{

	SeekBar rotateSeekBar;
	SeekBar opacitySeekBar;
	RelativeLayout closeButton;
	RelativeLayout cropButton;
	RelativeLayout flipHorizontalButton;
	RelativeLayout flipVerticalButton;
	RelativeLayout rotateLeftButton;
	RelativeLayout rotateRightButton;
	RelativeLayout colorFilterButton;
	RelativeLayout adjustImageButton;
	RelativeLayout moveImageButton;
	RelativeLayout manageAdjustLayout;
	RelativeLayout manageMoveLayout;
	RelativeLayout moveLeftButton;
	RelativeLayout moveTopButton;
	RelativeLayout moveRightButton;
	RelativeLayout moveBottomButton;
	RelativeLayout verticalAlignButton;
	RelativeLayout horizontalAlignButton;
	TextView adjustTabLabel;
	TextView moveTabLabel;
	View adjustTabIndicator;
	View moveTabIndicator;
	
	/**
	 * Created without a looper argument, so it posts onto the thread that built the view, which
	 * for a view is the UI thread.
	 */
	Handler handler;
	
	/**
	 * Element being edited; flips replace its bitmap, and quarter turns also swap its width and
	 * height.
	 */
	DesignElement details;
	
	/**
	 * Milliseconds between repeated moves while a button is held: 20 ms gives about 50 moves per
	 * second.
	 */
	int moveDelay = 20;
	/**
	 * Name of the move being repeated; the empty string means no repeat is active and stops
	 * MoveRepeater on its next run.
	 */
	String pendingMove="";
    
    public ImageEditorView(Context context, AttributeSet attrs, DesignElement details) {
        super(context,attrs);
    
        this.details = details;
        handler=new Handler();

        LayoutInflater vi;
	    View view;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    view = vi.inflate(R.layout.layout_manage_image, null);
	    
	    rotateSeekBar=(SeekBar) view.findViewById(R.id.sb_rotate_image);
	    opacitySeekBar=(SeekBar) view.findViewById(R.id.sb_image_opacity);
	    closeButton=(RelativeLayout) view.findViewById(R.id.rl_close_image); 
	    cropButton=(RelativeLayout) view.findViewById(R.id.rl_crop_image); 
	    flipHorizontalButton=(RelativeLayout) view.findViewById(R.id.rl_flip_horizontal); 
	    flipVerticalButton=(RelativeLayout) view.findViewById(R.id.rl_flip_vertial); 
	    rotateLeftButton=(RelativeLayout) view.findViewById(R.id.rl_rotate_left); 
	    rotateRightButton=(RelativeLayout) view.findViewById(R.id.rl_rotate_right); 
	    colorFilterButton=(RelativeLayout) view.findViewById(R.id.rl_color_filter); 
	    adjustImageButton=(RelativeLayout) view.findViewById(R.id.rl_adjust_image); 
	    moveImageButton=(RelativeLayout) view.findViewById(R.id.rl_move_image); 
	    manageAdjustLayout=(RelativeLayout) view.findViewById(R.id.rl_manage_adjust_image); 
	    manageMoveLayout=(RelativeLayout) view.findViewById(R.id.rl_manage_move_image); 
	    moveLeftButton=(RelativeLayout) view.findViewById(R.id.rl_move_left); 
	    moveTopButton=(RelativeLayout) view.findViewById(R.id.rl_move_top); 
	    moveRightButton=(RelativeLayout) view.findViewById(R.id.rl_move_right); 
	    moveBottomButton=(RelativeLayout) view.findViewById(R.id.rl_move_bottom); 
	    verticalAlignButton=(RelativeLayout) view.findViewById(R.id.rl_vertical_align_center); 
	    horizontalAlignButton=(RelativeLayout) view.findViewById(R.id.rl_horizontal_align_center); 
	    adjustTabLabel=(TextView) view.findViewById(R.id.tv_adjust_image); 
	    moveTabLabel=(TextView) view.findViewById(R.id.tv_move_image); 
	    adjustTabIndicator=view.findViewById(R.id.vw_adjust_image); 
	    moveTabIndicator=view.findViewById(R.id.vw_move_image); 
	    
	    // Rotation runs 0 to 360 whole degrees and opacity 0 to 100; the subclass receives these
	    // raw progress values.
	    rotateSeekBar.setMax(360);
	    opacitySeekBar.setMax(100);
	    opacitySeekBar.setOnSeekBarChangeListener(this);
	    rotateSeekBar.setOnSeekBarChangeListener(this);
	    closeButton.setOnClickListener(this);
	    cropButton.setOnClickListener(this);
	    flipHorizontalButton.setOnClickListener(this);
	    flipVerticalButton.setOnClickListener(this);
	    rotateLeftButton.setOnClickListener(this);
	    rotateRightButton.setOnClickListener(this);
	    colorFilterButton.setOnClickListener(this);
	    adjustImageButton.setOnClickListener(this);
	    moveImageButton.setOnClickListener(this);
	    moveLeftButton.setOnClickListener(this);
	    moveTopButton.setOnClickListener(this);
	    moveRightButton.setOnClickListener(this);
	    moveBottomButton.setOnClickListener(this);
	    horizontalAlignButton.setOnClickListener(this);
	    verticalAlignButton.setOnClickListener(this);
	    
	    moveLeftButton.setOnLongClickListener(this);
	    moveTopButton.setOnLongClickListener(this);
	    moveRightButton.setOnLongClickListener(this);
	    moveBottomButton.setOnLongClickListener(this);
	    
	    moveLeftButton.setOnTouchListener(this);
	    moveRightButton.setOnTouchListener(this);
	    moveTopButton.setOnTouchListener(this);
	    moveBottomButton.setOnTouchListener(this);
	    
	    addView(view);
    }
    
    /**
     * Hides both panels and dims both labels first, so exactly one tab is highlighted for 0 or 1;
     * any other value leaves both hidden.
     */
    public void selectTab(int manageid){
    	
    	manageAdjustLayout.setVisibility(INVISIBLE);
	    manageMoveLayout.setVisibility(INVISIBLE);
	    adjustTabIndicator.setVisibility(GONE);
	    moveTabIndicator.setVisibility(GONE);
	    adjustTabLabel.setTextColor(Color.parseColor("#cccccc"));
	    moveTabLabel.setTextColor(Color.parseColor("#cccccc"));
    	
    	if (manageid==0){
    		
    		adjustTabLabel.setTextColor(Color.parseColor("#ffffff"));
    		adjustTabIndicator.setVisibility(VISIBLE);
    		manageAdjustLayout.setVisibility(VISIBLE);
    	}
    	
    	else if (manageid==1){
    		
    		moveTabLabel.setTextColor(Color.parseColor("#ffffff"));
    		moveTabIndicator.setVisibility(VISIBLE);
    		manageMoveLayout.setVisibility(VISIBLE);
    	}
    	
    }


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// fromUser is not checked, so progress set in code, as setDetails does, reaches the
		// subclass just like a drag.
		if (seekBar.getId()==R.id.sb_rotate_image){
			
			// progress is an int, so this resolves to the abstract setRotation(int) rather than
			// View's setRotation(float), which would rotate this editor view itself.
			setRotation(progress);
		}
		else if (seekBar.getId()==R.id.sb_image_opacity){
			
			setOpacity(progress);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.rl_crop_image){
			
			cropImage(details.getImage());
			
		}
		else if (v.getId()==R.id.rl_flip_horizontal){
			
			// preScale(-1, 1) mirrors left to right. createBitmap returns a new bitmap of the same
			// size, which replaces the element's image before the subclass redraws it.
			Matrix mirrorMat = new Matrix();
			mirrorMat.preScale(-1.0f, 1.0f);
			
			Bitmap b = details.getImage();
			
			Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mirrorMat, false);
			
			details.setImage(newBitmap);
			
			updateImage(newBitmap);
			
		}
		else if (v.getId()==R.id.rl_flip_vertial){
			
			// Same as the horizontal flip but with the y axis negated, which turns the image
			// upside down.
			Matrix mirrorMat = new Matrix();
			mirrorMat.preScale(1.0f, -1.0f);
			
			Bitmap b = details.getImage();
			
			Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mirrorMat, false);
			
			details.setImage(newBitmap);
			
			updateImage(newBitmap);
			
		}
		
		else if (v.getId()==R.id.rl_rotate_left){
			
			// A quarter turn counterclockwise. The element's stored width and height are swapped
			// first, so a 200 by 100 element becomes 100 by 200, matching the rotated bitmap.
			Matrix mirrorMat = new Matrix();
        	mirrorMat.postRotate(-90);
        	
        	Bitmap b = details.getImage();
        	
        int oldwidth, oldheight;
    	  
        oldwidth = details.getWidth();
    	oldheight = details.getHeight();
    	
    	details.setHeight(oldwidth);
    	details.setWidth(oldheight);
        	
        	// With a 90-degree matrix, createBitmap's output has the source width and height
        	// exchanged.
        	Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mirrorMat, false);
        	
        	details.setImage(newBitmap);
        	
        	// The new layout params use the swapped size and keep the element's stored position,
        	// with right and bottom margins taken from resources.
        	LayoutParams imageParams = new LayoutParams(
        			details.getWidth(), 
        			details.getHeight());
        	imageParams.leftMargin = (int)details.getPositionX();
        	imageParams.topMargin = (int)details.getPositionY();
        	imageParams.rightMargin = (int)getResources().getDimension(R.dimen.view_right_margin);
        	imageParams.bottomMargin = (int)getResources().getDimension(R.dimen.view_bottom_margin);
        	
        	// The pre-rotation size is passed separately because details now holds the swapped
        	// values.
        	applyRotatedImage(oldwidth,oldheight,imageParams,newBitmap);
			
		}
		else if (v.getId()==R.id.rl_rotate_right){
			// Mirrors the left turn with +90 degrees, a clockwise quarter turn; the size swap and
			// layout rebuild are identical.
			Matrix mirrorMat = new Matrix();
        	mirrorMat.postRotate(90);
        	
        	Bitmap b = details.getImage();
        	
        int oldwidth, oldheight;
    	  
        oldwidth = details.getWidth();
    	oldheight = details.getHeight();
    	
    	details.setHeight(oldwidth);
    	details.setWidth(oldheight);
        	
        	Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mirrorMat, false);
        	
        	details.setImage(newBitmap);
        	
        	LayoutParams imageParams = new LayoutParams(
        			details.getWidth(), 
        			details.getHeight());
        	imageParams.leftMargin = (int)details.getPositionX();
        	imageParams.topMargin = (int)details.getPositionY();
        	imageParams.rightMargin = (int)getResources().getDimension(R.dimen.view_right_margin);
        	imageParams.bottomMargin = (int)getResources().getDimension(R.dimen.view_bottom_margin);
        	
        	applyRotatedImage(oldwidth,oldheight,imageParams,newBitmap);
			
		}
		
		else if (v.getId()==R.id.rl_close_image){
			
			closeEditor();
		}
		
		else if (v.getId()==R.id.rl_color_filter){
			
			showColorFilter();
		}
		
		else if (v.getId()==R.id.rl_adjust_image){
			
			selectTab(0);
		}
		
		else if (v.getId()==R.id.rl_move_image){
			
			selectTab(1);
		}
		
		else if (v.getId()==R.id.rl_move_left){
			
			// A tap moves one step; holding the button starts the repeat through onLongClick
			// instead.
			moveLeft();
		}
		
		else if (v.getId()==R.id.rl_move_top){
			
			moveUp();
		}
		
		else if (v.getId()==R.id.rl_move_right){
			
			moveRight();
		}
		
		else if (v.getId()==R.id.rl_move_bottom){
			
			moveDown();
		}
		
		else if (v.getId()==R.id.rl_vertical_align_center){
			
			centerVertically();
		}
		
		else if (v.getId()==R.id.rl_horizontal_align_center){
			
			centerHorizontally();
		}
		
	}
	
	/**
	 * cropImage receives the element's current bitmap; the remaining callbacks are where the
	 * subclass applies each change to the element on screen.
	 */
	public abstract void cropImage(Bitmap image);
	public abstract void applyRotatedImage(int oldwidth,int oldheight,LayoutParams imageParams,Bitmap newBitmap);
	public abstract void setOpacity(int opacity);
	public abstract void setRotation(int rotation);
	public abstract void showColorFilter();
	public abstract void closeEditor();
	public abstract void updateImage(Bitmap newImage);
	public abstract void moveLeft();
	public abstract void moveUp();
	public abstract void moveRight();
	public abstract void moveDown();
	public abstract void centerVertically();
	public abstract void centerHorizontally();
	
	/**
	 * Null is ignored and keeps the current element. The int cast truncates a fractional rotation,
	 * for example 45.7 becomes 45. A changed progress also fires onProgressChanged, so setRotation
	 * and setOpacity receive the loaded values.
	 */
	public void setDetails(DesignElement details){
		if(details!=null){
			
			this.details = details;
			
			rotateSeekBar.setProgress((int)details.getRotation());
			opacitySeekBar.setProgress(details.getOpacity());
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Records which move to repeat and starts the loop immediately; only the four move buttons
		// are registered for long clicks.
		if (v.getId()==R.id.rl_move_left){
			pendingMove="moveleft";
			handler.post(new MoveRepeater());
		}
		else if (v.getId()==R.id.rl_move_top){
			pendingMove="movetop";
			handler.post(new MoveRepeater());
		}
		else if (v.getId()==R.id.rl_move_right){
			pendingMove="moveright";
			handler.post(new MoveRepeater());
		}
		else if (v.getId()==R.id.rl_move_bottom){
			pendingMove="movebottom";
			handler.post(new MoveRepeater());
		}
		// Returning false leaves the long press unconsumed, so the button may still report a click
		// when it is released.
		return false;
	}

	// Keeps repeating the held move until the touch is released and pendingMove is cleared
	class MoveRepeater implements Runnable {
	    @Override
	    public void run() {
	    	// Each run performs one step and then reposts a fresh runnable after moveDelay. Once
	    	// pendingMove is cleared, no branch matches, nothing is reposted and the chain ends.
	    	if (pendingMove.equals("moveleft")){
	    		moveLeft();
	    		handler.postDelayed(new MoveRepeater(), moveDelay);
	    	}
	    	else if (pendingMove.equals("movetop")){
	    		moveUp();
	    		handler.postDelayed(new MoveRepeater(), moveDelay);
	    	}
	    	else if (pendingMove.equals("moveright")){
	    		moveRight();
	    		handler.postDelayed(new MoveRepeater(), moveDelay);
	    		
	    	}
	    	else if (pendingMove.equals("movebottom")){
	    		moveDown();
	    		handler.postDelayed(new MoveRepeater(), moveDelay);
	    		
	    	}
	        
	    }
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// A lift or a cancel ends the repeat by clearing pendingMove. Returning false lets the
		// button keep its own click and long-press detection.
		if((event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)&&!pendingMove.equals("")){
			pendingMove="";			
		}

		return false;
	}

	
}
