/*
 * Binds team members to rows that show a photo, title and name, three booking buttons, and three
 * toggles that show experience, speciality or education in one shared memo text. The adapter keeps
 * the list it was given and changes the items' shown flags directly. After each toggle it asks the
 * Callback to reload, and the rows are redrawn from the new flags. Booking buttons pass the
 * member's doc ID to Callback.checkScheduleByName, so a callback must be set before any row is
 * tapped.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.LoadImageHelper;
import com.dradetor.mobile.register.common.libary.data.TeamItem;

import java.io.File;
import java.util.ArrayList;

public class TeamListAdapter extends	ArrayAdapter<TeamItem> {
	private final ArrayList<TeamItem> objects;//不改變
	private final Context context;
	/**
	 * Intrinsic size of the placeholder image, used as the target size for loaded photos.
	 */
	private final int width,height;
	private final Drawable placeholderDrawable;
	private Callback callback;
	public TeamListAdapter(Context context, int textViewResourceId, ArrayList<TeamItem> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		Drawable d =  context.getResources().getDrawable(R.mipmap.lived00);
		
		height=((BitmapDrawable)d).getIntrinsicHeight();
		width=((BitmapDrawable)d).getIntrinsicWidth();
		
		// The placeholder is a scaled copy of the same bitmap at its own pixel size, wrapped with
		// this context's resources.
		Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable)d).getBitmap(),((BitmapDrawable)d).getBitmap().getWidth(), ((BitmapDrawable)d).getBitmap().getHeight(),true);
		placeholderDrawable=  new BitmapDrawable(context.getResources(),b);  
		this.objects=objects;	
	}
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Rows are reused through convertView. Every listener, the memo visibility and the selected
	 * states are set again on each bind, so a reused row does not keep another member's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			final LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.teamitem, null);
		}
		final TeamItem o = objects.get(position);
		if (o != null) {
			final ImageView picture= (ImageView)v.findViewById(R.id.picture);
			// A photo already saved under the app's files directory is loaded from disk; otherwise
			// it is fetched remotely by the same picture ID.
			final String fileName=context.getFilesDir()+"/doctor/"+o.getPictureID()+".jpg";
			final String urlString="https://storage.example/team/doctor/"+o.getPictureID()+".jpg";
			final File pictureFile=new File(fileName);
			if(pictureFile.exists()){					
				LoadImageHelper.load(pictureFile, width, height,picture,placeholderDrawable);
			}else{					
				LoadImageHelper.load(urlString,width, height,picture,placeholderDrawable);
			}
			(( TextView ) v.findViewById(R.id.title)).setText(o.getTitle());
			(( TextView ) v.findViewById(R.id.name)).setText(o.getDocName());
			int[] btnid={R.id.drugBooking,R.id.nameBooking,R.id.pictureBooking};
			for(int i=0;i<3;i++){
				final ImageButton imgbtn=(ImageButton) v.findViewById(btnid[i]);
				// All three buttons carry the doc ID in their tag, and the click reads it back.
				imgbtn.setTag(o.getDocID());
				imgbtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						Log.d("aa", v.getTag().toString());
						callback.checkScheduleByName(v.getTag().toString());					
					}
				});
			}
			final TextView memo=(TextView) v.findViewById(R.id.memo);
			// Flags are checked in order and "##" becomes a line break. If several flags were
			// true, the last true one would set the text; the toggles below leave at most one flag
			// true.
			if(o.isExperienceShown()==true){
				memo.setText(o.getExperience().replaceAll("##","\n"));
				memo.setVisibility(View.VISIBLE);
			}
			if(o.isSpecialityShown()==true){
				memo.setText(o.getSpeciality().replaceAll("##","\n"));
				memo.setVisibility(View.VISIBLE);
			}
			if(o.isEducationShown()==true){
				memo.setText(o.getEducation().replaceAll("##","\n"));
				memo.setVisibility(View.VISIBLE);
			}
			if(o.isExperienceShown()==false && o.isSpecialityShown()==false && o.isEducationShown()==false){
				memo.setVisibility(View.GONE);
			}
			// toggle buttons are found by their tags 331..333
			for(int i=0;i<3;i++){
				int id=331+i;
				// Buttons are looked up by String tags, so these toggle buttons must carry String
				// tags rather than numbers.
				final ImageButton imgbtn=(ImageButton) v.findViewWithTag(String.valueOf(id));
				if(id==331)
					imgbtn.setSelected(o.isExperienceShown());
				if(id==332)
					imgbtn.setSelected(o.isSpecialityShown());
				if(id==333)
					imgbtn.setSelected(o.isEducationShown());
				imgbtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Tapping the toggle of the section already shown hides all three
						// sections; tapping another toggle shows only that one. For example, with
						// experience shown, tapping 332 switches to speciality, and tapping 332
						// again clears all.
						final int id=Integer.parseInt(v.getTag().toString());
						// position is captured at bind time, and the listener is replaced on every
						// bind, so it always refers to the row's current member.
						final TeamItem changeTarget=objects.get(position);
						if(id==331){
							if(changeTarget.isExperienceShown()){
								changeTarget.setExperienceShown(false);
								changeTarget.setSpecialityShown(false);
								changeTarget.setEducationShown(false);								
							}else{
								changeTarget.setExperienceShown(true);
								changeTarget.setSpecialityShown(false);
								changeTarget.setEducationShown(false);	
							}
						}else if(id==332){
							if(changeTarget.isSpecialityShown()){
								changeTarget.setExperienceShown(false);
								changeTarget.setSpecialityShown(false);
								changeTarget.setEducationShown(false);
							}else{
								changeTarget.setExperienceShown(false);
								changeTarget.setSpecialityShown(true);
								changeTarget.setEducationShown(false);	
							}
						}else{							
							if(changeTarget.isEducationShown()){
								changeTarget.setExperienceShown(false);
								changeTarget.setSpecialityShown(false);
								changeTarget.setEducationShown(false);								
							}else{
								changeTarget.setExperienceShown(false);
								changeTarget.setSpecialityShown(false);
								changeTarget.setEducationShown(true);	
							}
						}
						// In Team, reload calls notifyDataSetChanged, which rebinds the rows with
						// the new flags and selected states.
						if(callback!=null)
							callback.reload();
					}
				});
			}
		}
		return v;
	}
	/**
	 * Implemented by the owning screen: reload redraws the list, and checkScheduleByName receives
	 * a member's doc ID.
	 */
	public interface Callback{
		void reload();
		void checkScheduleByName(String docID);
	}

}
