/*
 * Lets the user build a multi-color gradient. setColors copies the incoming list and spinner
 * position. After that, every change rebuilds the color rows and redraws the preview: adding
 * through addColor, removing through a row's remove button, or picking a direction in the spinner.
 * The colors list is created only in setColors, so setColors must run before addColor or any click
 * that reads the list. Subclasses supply the add-color, cancel and result callbacks, and the Set
 * button hands them the gradient only when at least two colors exist.
 */
package tordatia.nameartwallpaper.customclass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import tordatia.nameartwallpaper.R;
import tordatia.nameartwallpaper.core.ArtRenderer;
import tordatia.nameartwallpaper.core.Constants;
import tordatia.nameartwallpaper.design.DesignElement;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GradientEditorView extends RelativeLayout implements View.OnClickListener {

	LinearLayout colorListLayout;
	LinearLayout notesLayout;
	RelativeLayout addColorsRow;
	LinearLayout addColorLayout;
	TextView setButton;
	TextView cancelButton;
	/**
	 * Created in setColors as a separate list, so adding or removing here does not change the list
	 * the caller passed in.
	 */
	ArrayList<Integer> colors;
	ImageView previewView;
	Spinner typeSpinner;
	/**
	 * Starts true so the listener skips the spinner's first selection callback; after any callback
	 * it stays false.
	 */
	boolean suppressSelection=true;
	Context context;
	/**
	 * Spinner position in Constants.gradientDirections, turned into a GradientDrawable orientation
	 * by ArtRenderer.toGradientOrientation whenever the preview or result is built.
	 */
	int gradientType=0;
	
	
    public GradientEditorView(Context context, AttributeSet attrs, DesignElement details) {
        super(context,attrs);
    
        this.context=context;
        
        LayoutInflater vi;
	    View view;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    view = vi.inflate(R.layout.layout_gradient, null);
	    
	    colorListLayout=(LinearLayout) view.findViewById(R.id.ll_gradient_color_list);
	    notesLayout=(LinearLayout) view.findViewById(R.id.ll_notes);
	    addColorLayout=(LinearLayout) view.findViewById(R.id.ll_add_color); 
	    addColorsRow=(RelativeLayout) view.findViewById(R.id.rl_add_colors); 
	    setButton=(TextView) view.findViewById(R.id.tv_set); 
	    cancelButton=(TextView) view.findViewById(R.id.tv_cancel); 
	    previewView=(ImageView) view.findViewById(R.id.iv_gradient_preview); 
	    typeSpinner=(Spinner) view.findViewById(R.id.spr_gradient_type);
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_center_item,Arrays.asList(Constants.gradientDirections));
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
	  
	    addColorsRow.setOnClickListener(this);
	    addColorLayout.setOnClickListener(this);
	    setButton.setOnClickListener(this);
	    cancelButton.setOnClickListener(this);
	    typeSpinner.setOnItemSelectedListener(new GradientTypeListener());
	    
	    
	    addView(view);
	    
    }
    
    
    public void setColors(ArrayList<Integer> colors,int gradientTypePosition){
    	
    	this.gradientType=gradientTypePosition;
    	// gradientType is assigned directly above, so the chosen direction does not depend on the
    	// listener, which ignores its first callback.
    	typeSpinner.setSelection(gradientTypePosition);
    	this.colors=new ArrayList<>();
    	this.colors.addAll(colors);
    	
    	refreshColorList();
    	updatePreview();
    }
    
    public void refreshColorList(){
    	
    	colorListLayout.removeAllViews();
    	
    	// Each row's remove button is tagged with its index; because every change rebuilds the
    	// whole list, the tags always match current positions.
    	for (int i = 0;i<colors.size();i++){
    		
    		
    		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_gradient_color_list, null);
    		RelativeLayout removeColorButton=(RelativeLayout)view.findViewById(R.id.rl_remove_color);
    		RelativeLayout colorView=(RelativeLayout) view.findViewById(R.id.rl_gradient_color);
    		
    		colorView.setBackgroundColor(colors.get(i));
    		removeColorButton.setTag(i);
    		removeColorButton.setOnClickListener(new RemoveColorListener());
    		
    		colorListLayout.addView(view);
    	}
    }
    
    public void updatePreview(){
    	// The preview needs two or more colors; with zero or one, the hint notes are shown and the
    	// preview falls back to plain white.
    	if(colors.size()>1){
			notesLayout.setVisibility(GONE);
			// GradientDrawable takes a primitive int array, so the boxed list is copied in order;
			// list order is the order of the gradient stops.
			int[] colorarray=new int[colors.size()];
	    	int i=0;
	    	
			for (int color:colors){
				
				colorarray[i]=color;
				i++;
			}
			GradientDrawable gradient = new GradientDrawable(ArtRenderer.toGradientOrientation(gradientType), colorarray);
	        gradient.setCornerRadius(0f);
	        
	        previewView.setBackground(gradient);
		}
		else{
			notesLayout.setVisibility(VISIBLE);
			previewView.setBackgroundColor(Color.parseColor("#ffffff"));
			
		}
    	
    }

	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.rl_add_colors){
			
			onAddColorRequested();
			
		}
		else if (v.getId()==R.id.ll_add_color){
			
			onAddColorRequested();
		}
		
		else if (v.getId()==R.id.tv_set){
			
			// Example: black and white give colorarray {-16777216, -1} and the string
			// "-16777216,-1", the ARGB ints joined by commas.
			if(colors.size()>1){
				
				int[] colorarray=new int[colors.size()];
		    	int i=0;
		    	
				for (int color:colors){
					
					colorarray[i]=color;
					i++;
				}
				
				String s = TextUtils.join(",", colors);
				Log.e("test", "s:"+s);
				
				onGradientSet(gradientType,ArtRenderer.toGradientOrientation(gradientType), colorarray,s);
				
			}
			else{
				
				// With zero or one color nothing is passed on; only a toast is shown.
				Toast.makeText(context, "Add atleast 2 colors", Toast.LENGTH_SHORT).show();
			}
			
			
		}
		
		else if (v.getId()==R.id.tv_cancel){
			
			onCancelRequested();
		}
	}
	
	/**
	 * Appends at the end, so the new color becomes the last gradient stop; the same color may
	 * appear more than once.
	 */
	public void addColor(int color){
		colors.add(color);
		
		refreshColorList();
		updatePreview();
	}
	
	public abstract void onAddColorRequested();
	
	public abstract void onCancelRequested();
	
	public abstract void onGradientSet(int gradientType,GradientDrawable.Orientation orientation, int[] colors,String colorString);
	

	
/**
 * Removes by position. parseInt yields a primitive int, so ArrayList.remove(int index) is chosen
 * rather than remove(Object). Example: with [red, blue, green], tapping the row tagged 1 removes
 * blue, and the rebuild retags green as 1.
 */
class RemoveColorListener implements OnClickListener{


		@Override
		public void onClick(View v) {
			
			
			colors.remove(Integer.parseInt(v.getTag().toString()));
			
			refreshColorList();
			updatePreview();
			
		}
	
}

/**
 * Stores the picked position as gradientType and redraws the preview, except on the first
 * callback.
 */
class GradientTypeListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, 
            int pos, long id) {

    	// The first selection, fired when the adapter is attached, is ignored
    	if (suppressSelection==false){
    		
    		suppressSelection=false;
    		Log.e("test", "onItemSelected");
    		gradientType=pos;
    		updatePreview();
    		
    	}
        
    	suppressSelection=false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
      
    }

}

    
}
