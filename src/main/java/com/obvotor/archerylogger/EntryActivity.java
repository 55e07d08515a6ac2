package com.obvotor.archerylogger;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one logged entry (date, bows, notes, target photo). The whole entry can be edited from the
 * menu or by long-pressing the photo, and a screenshot of the screen can be shared.
 */
public class EntryActivity extends Activity {
	private Entry entry;
	private Boolean detailsVisible = true;
	//passes the current entry's id to save the image after its returned
	int idInt = -1;
	/**
	 * Keeps the entry id the camera was started for, so onActivityResult updates that entry even
	 * if idInt changes meanwhile.
	 */
	int photoIdInt = -1;
	//creates file
    File f;
    //creates menu
    Menu menu;
    //new file to store image 
    File photoNewFile;
    //ShareActionProvider
    ShareActionProvider myShareActionProvider;
	//options menu
	private ShareActionProvider mShareActionProvider;
	Intent shareIntent;
    
    //performs on creating activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shareIntent must exist before onCreateOptionsMenu runs, which fills it in.
		setContentView(R.layout.activity_entry);

		// Creates intent for share ActionProvider
		shareIntent = new Intent(Intent.ACTION_SEND);
	}
	
	//action provider creation and setup
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Kept so the photo's long-click can reach the editEntry item; that needs this method to
		// have run first.
		this.menu = menu;
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.entry, menu);
	    //share intent section
	    MenuItem shareItem = menu.findItem(R.id.share);
        myShareActionProvider = (ShareActionProvider)shareItem.getActionProvider();
        //setting file location
        f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/ArcheryPics/ArcheryLoggerScreenshot.png");
        //getting the actual picture
        shareIntent.setType("image/png");
        Uri uri = Uri.fromFile(f);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        myShareActionProvider.setShareIntent(shareIntent);
        //saves a screenshot before the share target receives it
        myShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
			
			@Override
			public boolean onShareTargetSelected(ShareActionProvider source,
					Intent intent) {
				// Writes the screenshot before the chosen app reads the file at EXTRA_STREAM.
				saveImageToSD();
				return false;
				}
		});
        //end of share intent
		return super.onCreateOptionsMenu(menu);
	}
	
	//if a menu item is selected
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.editEntry:
            	//creates the first dialog to find out what the user wants to edit
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     	//sets options
		     	String[] whatToEdit = {"Edit Bows", "Edit Image", "Edit Date", "Edit Notes" };
		     	//sets dialog as options
		     	builder.setTitle(R.string.what_to_edit)
		               .setItems(whatToEdit, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                	   // Taken from entry, which is loaded in onWindowFocusChanged. entry
		                	   // must be non-null before this menu is used.
		                	   idInt = entry.getID();
		                	   if(which==0){
		                		//DIALOG 1 - DB gunList
		             		     	//creates db and list of guns
		         					DB db = new DB(getBaseContext());
		         					//makes gunList the list of all active guns both are final lists
		         					final List<Gun> gunList = db.getAllEnabledGuns();
		         					//creates a list that users select from
		         					final List<Gun> selectedItems = new ArrayList<Gun>();
		         					//Creates gunListString to convert gunList to a string list for list
		         					List<String> gunListString = new ArrayList<String>();
		         					//puts all guns from gunList into gunListString while gunList has gunListCount++
		         					for(int gunListCount = 0; gunListCount < gunList.size(); gunListCount++){
		         						gunListString.add(gunList.get(gunListCount).getName());
		         					}
		                			//builds dialog to select guns used for this entry
		                			AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
		                			builder.setTitle("Select the bows used on this target");
		                			// Passing null for the checked array starts every box
		                			// unchecked, even for bows already linked to this entry.
		                			builder.setMultiChoiceItems(gunListString.toArray(new CharSequence[gunListString.size()]), null,
		                			        new DialogInterface.OnMultiChoiceClickListener() {
		                			    @Override
		                			    //the listeners
		                			    public void onClick(DialogInterface dialog, int indexSelected, 
		                			            boolean isChecked) {
		                			        if (isChecked) {
		                			            // If the user checked the item, add it to the selected items
		                			            selectedItems.add(gunList.get(indexSelected));
		                			        } else if (selectedItems.contains(gunList.get(indexSelected))) {
		                			            // Else, if the item is already in the array, remove it 
		                			            selectedItems.remove(gunList.get(indexSelected));
		                			        }
		                			    }
		                			})
		                			// Set the action buttons
		                			//ok, do all the selected stuff
		                			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                			    @Override
		                			    public void onClick(DialogInterface dialog, int id) {
		                			    	final CharSequence text = "You must select at least one bow";
		             			    		final int duration = Toast.LENGTH_LONG;
		                			    	//if at least 1 bow was selected, continue, otherwise, show error
		                			    	if(selectedItems.size()>0){
		                			    		//goes through list of guns selected
		            					        DB db = new DB(getBaseContext());
		            					        List<GunEntryRelational> GERList = db.getAllGunEntryRelationals();
		                			    		//loop to remove previous entries, it will delete it, even if a duplicate was entered
		            					        for(int c=0;c<GERList.size();c++){
		                			    			if(GERList.get(c).getEntryID()==idInt){
		                			    				db.deleteGunEntryRelational(GERList.get(c));
		                			    			}
		                			    		}
		                			    		for(int i=0;i<selectedItems.size();i++){
		                			    			
		                			    			//foreach item inside of selected items, add the item to the Gun_Entry_Relational
		                			    			db.addGunEntryRelational(
		                			    					new GunEntryRelational(
		                			    							idInt, 
		                			    							selectedItems.get(i).getID()
		                			    							));
		                			    		}
		                			    		//reloads the lists from the db
		            					        db.getAllEnabledGuns();
		            					        db.getAllEntries();
		            					        db.getAllGunEntryRelationals();
		            					        dialog.dismiss();
		                			    	}else{
		                			    		//show the toast with error message
		                			    		Toast toast = Toast.makeText(getApplicationContext(), text, duration);
		                			    		toast.show();
		                			    	}
		                			    }
		                			});
		                			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                				@Override
		                				public void onClick(DialogInterface dialog, int id) {
		                					// cancel was clicked, do nothing
		                				}
		                			});
		                			AlertDialog gunDialog = builder.create();
		                			gunDialog.show();
		                	   }else if(which==1){
		                		   //builds dialog asking the user to take a picture of the target
		                		   AlertDialog.Builder pictureBuilder = new AlertDialog.Builder(EntryActivity.this);
		                		   pictureBuilder.setTitle("Take Target Picture");
		                		   pictureBuilder.setMessage("On the next screen, take a picture of your target.");
		                		   pictureBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                			   @Override
		                			   public void onClick(DialogInterface dialog, int which) {
		                				   //find dir
		                				   String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/ArcheryPics/";
		                				   //run check to make sure dir exists
		                				   File newdir = new File(dir);
		                				   newdir.mkdirs();
		                				   // Copied now because idInt is overwritten on the next
		                				   // edit-menu click.
		                				   photoIdInt = idInt;
		                				   //sets timestamp for file name
		                				   String file = dir+new SimpleDateFormat("yyyyMMdd_HHmmss")
		                						   //declares the value of timestamp as well
		                						   .format(new Date())+".jpg";
		                				   //sets the file name and location
		                				   photoNewFile = new File(file);
		                				   try {
		                					   //tries to save file
		                					   photoNewFile.createNewFile();
		                					   Uri outputFileUri = Uri.fromFile(photoNewFile);
		                					   Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		                					   //tells camera where to put image
		                					   intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		                					   //activates camera in new intent
		                					   startActivityForResult(intentCamera, 2);
		                				   } catch (IOException e) {
		                					   //catches error with saving
		                					   Log.e("error with saving the file in the try/catch", e.toString());
		                				   }
		                			   }
		                		   });
		                		   //cancel: close the dialog
		                		   pictureBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                			   @Override
		                			   public void onClick(DialogInterface dialog, int which) {
		                				   dialog.cancel();
		                			   }
		                		   });
		                		   pictureBuilder.show();
              			        }else if(which==2){
						    		//shows a date picker to change the entry's date
              			        	DatePickerFragment newFragment = new DatePickerFragment(idInt, getApplicationContext());
						            newFragment.show(getFragmentManager(), "datePicker");
              	           		}else{
								//creates a builder for a dialog
								AlertDialog.Builder builder = new AlertDialog.Builder(EntryActivity.this);
								builder.setTitle("Notes (Optional)");
								
								// creates edittext box
								final EditText noteinput = new EditText(EntryActivity.this);
								noteinput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES );
								DB db = new DB(getBaseContext());
								List<Entry> entryList = db.getAllEntries();
								//goes through entryList, looking for the matching id
								for(int i=0;i<entryList.size();i++){
									if(entryList.get(i).getID()==idInt){
										//when you see it, set the text of the edittext box to the current notes
										noteinput.setText(entryList.get(i).getNotes());
										break;
									}
								}
								//makes the highlight not select all text by moving highlight to end
								noteinput.setSelection(noteinput.getText().length());
								//sets the textedit box as the view
								builder.setView(noteinput);
								
								//ok, do all the selected
								builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								     @Override
								     public void onClick(DialogInterface dialog, int id) {
								        DB db = new DB(getBaseContext());
								        List<Entry> entryList = db.getAllEntries();
										for(int i=0;i<entryList.size();i++){
											if(entryList.get(i).getID()==idInt){
												//sets new notes
												entryList.get(i).setNotes(noteinput.getText().toString());
												db.updateEntry(entryList.get(i));
							        			//sets new notes into view
							        			TextView notesTV = (TextView) findViewById(R.id.entry_notes);
												View bottomLayout = findViewById(R.id.layout_text_bottom);
												// Only "" and a single space count as empty notes.
												// Other whitespace still shows the bottom layout.
												if(entryList.get(i).getNotes().equals(" ") || entryList.get(i).getNotes().equals("")){
													//hides bottom if there's is no content
													bottomLayout.setVisibility(View.GONE);
												}else{
													//sets notes text view
													notesTV.setText("Notes - " + entryList.get(i).getNotes());
													//unhide bottom layout
													bottomLayout.setVisibility(View.VISIBLE);
												}
												break;
											}
										}
								     }
								});
								//cancel: close the dialog
								builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								     @Override
								     public void onClick(DialogInterface dialog, int id) {
								     	dialog.cancel();
								     	}
								});
								//shows dialog
								AlertDialog notesDialog = builder.create();
								notesDialog.show();
		                   }
		               	}
		        });
		     	//makes dialog
		     	AlertDialog editDialog = builder.create();
		     	//displays dialog
		     	editDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	
	//sets data
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		final ActionBar actionBar = getActionBar();
		DB db = new DB(getBaseContext());
		//gets intent data
		Bundle b = getIntent().getExtras();
		//gets the passed data using the key
		int entryID = b.getInt("entry");
		// Runs on every focus change, including when an edit dialog closes, so the entry is read
		// again and edits show up.
		entry = db.getEntry(entryID);
		
		//sets title of view to the entry's date
		actionBar.setTitle(entry.getDate());
		entry.toString();
		
		//sets up db and lists of guns & entry-gun relations
		List<Gun> guns = db.getAllGuns();
		List<GunEntryRelational> gunEntryRelationals = db.getAllGunEntryRelationals();
		//goes through data table to find matches (both loops)
		for(int i=0;i<gunEntryRelationals.size();i++){
			if(gunEntryRelationals.get(i).getEntryID()==entry.getID()){
				for(int x=0;x<guns.size();x++){
					//if gun id matches
					if(guns.get(x).getID()==gunEntryRelationals.get(i).getGunID()){
						//append gun name
						entry.appendGun(guns.get(x).getName());
					}
				}
			}
		}
		
		// These views are measured by the time the window has focus, so the sizes passed to
		// lessResolution are non-zero.
		final TextView gunsTV = (TextView) findViewById(R.id.entry_guns);
		final ImageView imageIV = (ImageView) findViewById(R.id.entry_image);
		//saves notes textview as a variable named notesTV
		TextView notesTV = (TextView) findViewById(R.id.entry_notes);
		
		gunsTV.setText(entry.getGuns());
		//if notes aren't empty or blank
		if(entry.getNotes().equals(" ") || entry.getNotes().equals("")){
			//hides bottom layout if no content
			View bottomLayout = findViewById(R.id.layout_text_bottom);
			bottomLayout.setVisibility(View.GONE);
		}else{
			Log.d("setting notes", entry.getNotes());
			//sets noteTV textView to entries
			notesTV.setText("Notes - " + entry.getNotes());
		}
		//try to get entry's image
		try{
			//gets the URI from the string in the entry
			Uri UriEntry = Uri.parse(entry.getImage());
			//gets a more readable URI, sets it to string
			String entryImage = getRealPathFromURI(UriEntry);
			//sets less highres photo to imageView
			imageIV.setImageBitmap(EntryActivity.lessResolution(entryImage, imageIV.getMeasuredWidth(),imageIV.getMeasuredHeight()));
		}catch(Exception e){
			//uses an empty photo icon
    	    imageIV.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
			CharSequence text = "The target image you selected doesn't exist (it was either deleted or there were issues saving it)";
			int duration = Toast.LENGTH_LONG;
			
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();
		}
		imageIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    View bottomLayout = findViewById(R.id.layout_text_bottom);
			    View topLayout = findViewById(R.id.layout_text_top);
				// Tapping the photo toggles the text overlays. The bottom one comes back only if
				// there are notes, using the same empty rule as above.
				if(detailsVisible==true){
					bottomLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.GONE);
					detailsVisible = false;
				}else{
					if(!entry.getNotes().equals(" ") && !entry.getNotes().equals("")){
						bottomLayout.setVisibility(View.VISIBLE);
				    }
					topLayout.setVisibility(View.VISIBLE);

					detailsVisible = true;
				}
			}
		});
		imageIV.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press opens the same edit dialog as the editEntry menu item.
				onOptionsItemSelected(menu.findItem(R.id.editEntry));
				return true;
			}
		});
		
	}
	//gets a less resolution
	public static Bitmap lessResolution (String filePath, int widthSet, int heightSet) {
		//the requested sizes are taken crosswise from the given width and height
	    int reqWidth = heightSet;
	    int reqHeight = widthSet;
	    //creates a new obj to rotate/adjust the photo
	    Matrix mat = new Matrix();

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
	    // allocated.
	    BitmapFactory.decodeFile(filePath, options);
	
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        try{
        	//gets the EXIF information
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                     ExifInterface.ORIENTATION_NORMAL);

            // Orientations other than the three rotations below leave degree 0, so the matrix stays
            // identity.
            int degree = 0;
            // determines the rotation
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
            else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;

            mat.postRotate(degree);
            //creates a new bitmap based on the rotation
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);

        }catch(IOException e){
            e.printStackTrace();
        }
	    return bm;
	}
	/**
	 * Returns the decode scale factor. It stays 1 unless the image is larger than the request on
	 * at least one side.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        // Calculate ratios of height and width to requested height
	        //and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        // Example: 4000x3000 against 800x1000 gives widthRatio 5 and heightRatio 3. The
	        // smaller one, 3, is chosen, so both sides stay at or above the request.
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        // Choose the smallest ration as inSampleSize value, this will guarantee
	        //a final image with both dimensions larger than or equal to the
	        //requested height and width.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
		
	    return inSampleSize;
	}
	private String getRealPathFromURI(Uri contentURI) {
		//method for file management
	    String result;
	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
	    if (cursor == null) {
	        result = contentURI.getPath();
	    } else { 
	        // Assumes the query returned at least one row with a DATA column.
	        cursor.moveToFirst(); 
	        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	        result = cursor.getString(idx); 
	        cursor.close();
	    }
	    return result;
	}
	
	
	//handles the picture returned by the camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only results from the camera request (code 2) are handled. A cancelled capture leaves
		// the entry unchanged.
		if(requestCode == 2){
			if(resultCode == Activity.RESULT_OK){
				DB db = new DB(getBaseContext());
				List<Entry> entryList = db.getAllEntries();
				for(int i=0;i<entryList.size();i++){
					if(entryList.get(i).getID()==photoIdInt){
						//just sets image (the camera has already saved it)
						entryList.get(i).setImage(Uri.fromFile(photoNewFile).toString());
						db.updateEntry(entryList.get(i));
						db.getAllEntries();
						final ImageView imageIV = (ImageView) findViewById(R.id.entry_image);
						try{
							//gets the Uri from the entry's image
							Uri UriEntry = Uri.parse(entryList.get(i).getImage());
							String entryImage = getRealPathFromURI(UriEntry);
							//sets less highres photo to imageView
							imageIV.setImageBitmap(EntryActivity.lessResolution(entryImage, imageIV.getMeasuredWidth(),imageIV.getMeasuredHeight()));
						}catch(Exception e){
							//uses an empty photo icon
							imageIV.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));
							CharSequence text = "The target image you selected doesn't exist (it was either deleted or there were issues saving it)";
							int duration = Toast.LENGTH_LONG;
							Toast toast = Toast.makeText(getApplicationContext(), text, duration);
							toast.show();
						}
						break;
					}
				}
			}
		}
	}
	private void saveImageToSD(){
        View tempView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Draws the content view, not the whole window, so the status and action bars are left
        // out.
        Bitmap bm = loadBitmapFromView(tempView);
        //creates file
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/ArcheryPics/", "ArcheryLoggerScreenshot.png");
        //run check to make sure dir exists
        f.getParentFile().mkdirs();
        try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        //writes data to file
        try{
        	FileOutputStream strm = new FileOutputStream(f);
        	// PNG is lossless, so the quality value 80 has no effect.
        	bm.compress(Bitmap.CompressFormat.PNG, 80, strm);
        	strm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //refreshes the current menu
        invalidateOptionsMenu();
    }
    public static Bitmap loadBitmapFromView(View v) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =v.getBackground();
        // The background is painted first so transparent parts of the view come out as that
        // background, or white if there is none.
        if (bgDrawable!=null) 
            bgDrawable.draw(canvas);
        else 
            canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return returnedBitmap;
    }
}
