/*
 * Runs a speedometer screen that turns GPS fixes into a rotating needle, a speed readout and a
 * top-speed line, and turns orientation-sensor readings into a rotating compass dial. onCreate
 * picks the layout, skins, units and warning mode from the default shared preferences, and
 * showUserSettings repeats most of that when the settings screen returns. The location listener,
 * the limiter wheel and the sensor callback all draw with fill-after RotateAnimations and keep the
 * last angle in fields, so each animation starts where the previous one ended; the needle, the
 * wheel and the compass each keep their own. GPS and sensor updates start in onResume and stop
 * in onPause, GPS only when background running is off.
 */
package klb.ligth.gps.speedometer.kmh.mph;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.DecimalFormat;

public class Speed extends Activity implements SensorEventListener{
	
	public Bitmap	bmp2;
	public boolean units = false;
	public AlphaAnimation 	blinkanimation;
	public TextView warningSpeed;
	public ImageView warningRed;
	public ImageView dial;
	public ProgressBar mProgress;
	public String speed, speedUnit;
	public double mph;
	public Dialog dialogOne, enableGps;
	/**
	 * Highest speed seen so far, already multiplied by unitValue; kept only in memory, so it
	 * starts at 0 each time the activity is created.
	 */
	public float topSpeed = 0;
	public ImageView image;
	public ImageView limiter;
	public ImageView compass;
	public MediaPlayer mp;
	public TextView myTextView, textUnits, t1, t2;	
	private LocationManager locmgr = null;
	public SharedPreferences sharedPrefs;			
	private static final int RESULT_SETTINGS = 1;
	/**
	 * Angle where the last needle animation ended; the location listener reads and overwrites it.
	 */
	private float currentDegree = 0f;
	/**
	 * Angle where the last limiter animation ended; both wheel listeners read and overwrite it.
	 */
	private float currentDegreeLim = 0f;
	/**
	 * Last compass angle, the negated rounded azimuth from onSensorChanged.
	 */
	private float currentDegreeComp = 0f;
	/**
	 * Multiplier applied to the fix speed before display: 3.6 in km/h mode and 2.237 in mph mode, set
	 * from preferences.
	 */
	public float unitValue;
	public float i = 0;
	private SensorManager mSensorManager;
	private AdView adView;
	public float LastSpeed = 0;

	/**
	 * Wheel progress last chosen, compared against the needle angle in onLocationChanged; starts
	 * at 0, which sets no warning.
	 */
	public float speedLimit = 0;
	/**
	 * True only while the warning wheel is shown (preference showPos); gates the beep and blink.
	 */
	public boolean limit = false;
	
	//GPS -------------------------------------------------------------------------------
	LocationListener onLocationChange=new LocationListener()
    {
		// Each GPS fix updates the top speed, both text lines and the needle, then plays the
		// warning if due; getSpeed is in metres per second and reads 0 when the fix carries no
		// speed.
		public void onLocationChanged(Location loc) 
        {
	     DecimalFormat df = new DecimalFormat("#");
	     DecimalFormat df1 = new DecimalFormat("#.###");
	      
	        		       		       		       	
	        	// Example: 10 m/s with unitValue 3.6 gives 36, which replaces topSpeed only if
	        	// larger.
	        	if(loc.getSpeed()*unitValue>topSpeed){
	        		topSpeed = loc.getSpeed()*unitValue;
	        	}
	        	
	      		// Coordinates keep at most three decimals, so 12.34567 shows as 12.346, and top
	      		// speed is shown as a whole number followed by the unit label set in onCreate or
	      		// showUserSettings.
	      		String latlong = " Lat: " + df1.format(loc.getLatitude()) + "\n Long: " + df1.format(loc.getLongitude()) + "\n Top speed: "+df.format(topSpeed) +" "+ speedUnit;	      			            		           
	     		t1.setText(latlong);
	               
	           	// Current speed uses the same unitValue scaling as topSpeed; t2 is the textView1
	           	// view.
	           	t2.setText(df.format(loc.getSpeed()*unitValue));       
	      	        	        	          	                           	      	  
	       	    // Set the minimum time and distance between GPS updates
	         	locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
	                                    1000, 10, onLocationChange);               
		           	        	            	        	            	
	        	// The needle angle comes from the raw metres-per-second speed, not from unitValue,
	        	// so the dial angle is the same in both unit modes: 10 m/s / 0.277 is about 36.101
	        	// degrees.
	        	float speedInKmh = (float) (loc.getSpeed()/0.277);
	        
	        	// round keeps one decimal, so 36.101 becomes 36.1.
	        	float roundedSpeedInKmh = round(speedInKmh);	           	
	        
	        	// Pivots at the view's centre and starts from the previous angle, so the needle
	        	// sweeps from where it rests instead of snapping from 0; fill-after holds the end
	        	// angle.
	        	RotateAnimation ra = new RotateAnimation(currentDegree, roundedSpeedInKmh, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);			
		        ra.setDuration(210);	
		        ra.setFillAfter(true);						
				image.startAnimation(ra);						 
				// Saved so the next fix animates from here.
				currentDegree = roundedSpeedInKmh;						
		    						
				// Compares the needle angle with the wheel progress, so a wheel position of 60
				// trips once the angle reaches 60. A limit of 0, as before the wheel is moved, never
				// trips, and limit must still be true. The alert repeats on every fix while the
				// angle stays at or above the limit.
				if(speedLimit > 0 && roundedSpeedInKmh >= speedLimit){
					if(limit){
						mp.start();
						warningRed.startAnimation(blinkanimation);
					}
				}			        						
        }
    
	// Only shows a short toast; the update registration is left in place.
	public void onProviderDisabled(String provider) 
    {     	
	    Toast.makeText(getApplicationContext(),"Gps Disabled", Toast.LENGTH_SHORT).show();
    }
    
	
	public void onProviderEnabled(String provider) 
    {
    }
    
   public void onStatusChanged(String provider,int status,Bundle extras) 
   { 	   
   }
    };
   
   //end GPS.
   private float round(float toRound) {
	    // Truncates toward zero to one decimal by scaling, casting to int and dividing: 12.37
	    // gives 123 and then 12.3, and -1.25 gives -12 and then -1.2.
	    int tmp = (int) (toRound * 10);
	    return (float)tmp/10;
	}
   
  
	@Override
	protected void onCreate(Bundle savedInstanceState){
	  super.onCreate(savedInstanceState);
	  // The default layout is set first so the views exist even when the size preference matches
	  // none of the lengths below.
	  setContentView(R.layout.activity_speed);   
			      	
		//-Size ---------------------------
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				
  		// The size preference is told apart only by the length of its stored string: 1 gives
  		// small, 2 gives normal, 3 gives activity_speed. When the key is absent the default "NULL"
  		// has length 4, so the first layout stays.
  		if (sharedPrefs.getString("size","NULL").length() == 1) setContentView(R.layout.small);
	   	if (sharedPrefs.getString("size","NULL").length() == 2) setContentView(R.layout.normal);		    	   			 
	    if (sharedPrefs.getString("size","NULL").length() == 3) setContentView(R.layout.activity_speed);		   	  
		 
		//GPS --------------------------------------------------------------		  		  		  		  		  
	  	t1 = (TextView) findViewById(R.id.t1);			  	
		
		// Setup the Location Manager
        locmgr=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Asks for fixes at most every 1000 ms and 10 m; with no looper given, callbacks are
		// posted to this main thread, so they cannot run before onCreate has found the views
		// below.
		locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                1000, 10, onLocationChange);
              
        // GPS enabled or not
        boolean gps_enabled;
         
        // Read only once; it decides whether the enable-GPS dialog is shown further down.
        gps_enabled = locmgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
        //------ Needle, limiter and compass ---------------------------------------------------------------------------------
        image = (ImageView) findViewById(R.id.needle);
        limiter = (ImageView) findViewById(R.id.limiter);      
      	      
        compass = (ImageView) findViewById(R.id.compass);
        
        // Only fetched here; the orientation listener is registered in onResume.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);    
        //One time use -------------------------------------------------------------------------------------------		    	 	    
	    
	    SharedPreferences myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		// Counts activity creations in the private myPrefs file; commit writes synchronously, so
		// the read below sees the incremented value.
		int countOne = myPrefs.getInt("someValue", 0);
		editor.putInt("someValue", countOne + 1);
		editor.commit();

		// Equals 1 only on the first creation while myPrefs is empty, so the info dialog appears
		// once; the counter keeps rising afterwards.
		if(myPrefs.getInt("someValue", 0) == 1){
			dialogOne = new Dialog(this);
			dialogOne.setTitle("Some information about the app");		
			dialogOne.setContentView(R.layout.agreement);			
			dialogOne.setCancelable(true);		
			dialogOne.show();
			
			final Button button = (Button) dialogOne.findViewById( R.id.btOk );
		   	button.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
				   dialogOne.cancel();	    
			    } 
			});
		   	
		   	final Button settings = (Button) dialogOne.findViewById( R.id.settings );
		   	settings.setOnClickListener(new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Opens settings for a result so onActivityResult reapplies the preferences;
			    	// the info dialog stays open behind it.
			    	Intent i = new Intent(Speed.this, UserSettingActivity.class);
					startActivityForResult(i, RESULT_SETTINGS);				    
			    } 
			});
		}
		
		//Limiter----------------------------------------------------------------------------------------
		warningRed = (ImageView) findViewById(R.id.imageView3);
		// Fades the red warning from opaque to transparent; with the repeats below it runs three
		// 300 ms passes, about 900 ms in all.
		blinkanimation = new AlphaAnimation(1, 0);			
		blinkanimation.setDuration(300);  // milliseconds			
		blinkanimation.setInterpolator(new LinearInterpolator());
		blinkanimation.setRepeatCount(2); //Repeat animation 2 times (3 times in all)
		blinkanimation.setRepeatMode(Animation.REVERSE); //Reverse animation at the end so the warning will fade back in		
			
		//Banner -----------------------------------------------------------------------------------------
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The banner is added to the adMob container and its ad is requested at once.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMob);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		// One MediaPlayer for the beep, reused by every start call in the location listener and
		// released in onDestroy.
		mp = MediaPlayer.create(this, R.raw.beep);
		
		myTextView = (TextView) findViewById(R.id.textView1);
		warningSpeed = (TextView) findViewById(R.id.warning);
		// t2 and myTextView refer to the same textView1 view.
		t2 = (TextView) findViewById(R.id.textView1);
		
		// The dialog appears only when promptGps is on (default true) and GPS was off when it was
		// checked above.
		if(sharedPrefs.getBoolean("promptGps", true)){
			if(!gps_enabled){
					enableGps = new Dialog(this);
					enableGps.setTitle("Gps off!");
					enableGps.setContentView(R.layout.enablegps);
					enableGps.setCancelable(true);
					enableGps.show();
								
					final Button button = (Button) enableGps.findViewById( R.id.cancel );
					button.setOnClickListener(new OnClickListener() {	    
							
						@Override
						public void onClick(View v) {
							enableGps.cancel();	    
						} 
					});
						
					final Button enable = (Button) enableGps.findViewById( R.id.enableGps );
					enable.setOnClickListener(new OnClickListener() {
				    
						@Override
						public void onClick(View v) {	        		       		       		       	
	                	      // Opens the system location settings; the dialog stays open.
	                	      Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);                    
							  startActivity(gpsOptionsIntent);  				     	
						} 
					});					
			}	        							
		}
		
        // showPos picks the warning mode: a visible wheel, the limiter image and limit set true,
        // or a hidden wheel, no limiter image, empty warning text and limit set false.
        if(sharedPrefs.getBoolean("showPos", true)){
        	SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
    	    seekBar.setVisibility(View.VISIBLE);
    	    limit = true;
    	    
    	    ImageView lim = (ImageView) findViewById(R.id.limiter);					   	   					   					    	
			lim.setImageResource(R.drawable.limiter);	    	    
        }else{
        	SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
    	    seekBar.setVisibility(View.GONE);
    	    limit = false;
    	    
    	    ImageView lim = (ImageView) findViewById(R.id.limiter);					   	   					   					    	
			lim.setImageResource(0);	 
			
			warningSpeed.setText("");
        }
       
      //Wheel (Speed limiter) ---------------------------------------------------------------------------------------------------
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
        // Each progress value becomes both the limiter angle in degrees and speedLimit, the number
        // compared against the needle angle.
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
        	       	
        	@Override
        	public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
        		
        		 RotateAnimation ra = new RotateAnimation(currentDegreeLim,progress,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);			
 			        ra.setDuration(210);	
 			        ra.setFillAfter(true);						
 					limiter.startAnimation(ra);						 
 					// Saved so the next wheel move animates from here.
 					currentDegreeLim = progress;		
 					
 					speedLimit = progress;
 					
 					// Only the label is converted: in mph mode progress 100 gives 100/1.6 = 62.5,
 					// which %.0f prints as 63, while speedLimit stays 100.
 					if(!units){
 						speed = Integer.toString(progress);  						
 			   		}else{	
 			    		mph = progress/1.6;  	  					
 			    		speed = String.format("%.0f", mph);
 			    	} 
 					warningSpeed.setText("Warn: " + speed);	
        	}

        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {
        	}
        	
        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {
        	}
		});
      
      //----Theme settings -------------------------------------------------------------------------------------------------
      if (sharedPrefs.getString("prefSyncFrequency","NULL").length() == 1) 
      {
  		   RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.bg);
 		   rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));  		   
 	  }	    	  
 	   
 	  if (sharedPrefs.getString("prefSyncFrequency","NULL").length() == 2) 
 	    {
 	    	RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.bg);
 	    	rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.backone));  		   
 	    }	   	  
 	  
      // The length of the dile string picks the needle image: 1, 2 or 3 characters; any other
      // length keeps the layout's image.
      if (sharedPrefs.getString("dile","NULL").length() == 1) 
      {
     	ImageView image = (ImageView)findViewById(R.id.needle);						   
  		image.setImageResource(R.drawable.needle);
 	  }	
         		 			    	  
 	  if (sharedPrefs.getString("dile","NULL").length() == 2) 
      {
 	   	ImageView image = (ImageView)findViewById(R.id.needle);						   
 		image.setImageResource(R.drawable.needlered);	     			
  	  }	
 	   
 	  if (sharedPrefs.getString("dile","NULL").length() == 3) 
      {
 		ImageView image = (ImageView)findViewById(R.id.needle);						   
 		image.setImageResource(R.drawable.needlewh);	     			
 	  }	
 	  
 	  //Dial change--- kmh mph-----------------------------------------------------------------------------
 	  textUnits = (TextView) findViewById(R.id.units);						    		    							
	  dial = (ImageView)findViewById(R.id.imageView1); 
      	      
 	  // With the key stored as false only this km/h block applies; with it absent, getBoolean's
 	  // defaults make both this block and the mph block below run, and the mph values, set last,
 	  // win.
 	  if(!sharedPrefs.getBoolean("prefSendReport", false)){    	 		
		  units = false;
		  textUnits.setText("km/h");	    
		  dial.setImageResource(R.drawable.speede);   	 		    	 		
		  unitValue = 3.6f;
		  speedUnit = "km/h";		    													  		      	 		    	    		 
		 
		  // The length of the gauge string picks matching dial and compass images; any other
		  // length keeps the speede dial set just above.
		  if (sharedPrefs.getString("gauge","NULL").length() == 1) 
		   {
		  		ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
		  		image.setImageResource(R.drawable.speede);
 	     	 ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
	  		 image1.setImageResource(R.drawable.compgreen);
 	     }
 		    		  
 		  if (sharedPrefs.getString("gauge","NULL").length() == 2) 
 		   {
 			  ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
	  		  image.setImageResource(R.drawable.speedred);
	  		  
	  		  ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
	  		  image1.setImageResource(R.drawable.compassred);
 	     }
 		  
 		  if (sharedPrefs.getString("gauge","NULL").length() == 3) 
  	       {
  			  ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
  	  		  image.setImageResource(R.drawable.speedblue); 	  		 
  	  		  
  	  		  ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
  	  		  image1.setImageResource(R.drawable.compblue);
  	       }		  
		}
       
       // Sets the mph label, the dial image and unitValue 2.237, so a 10 m/s fix reads 22.
       if(sharedPrefs.getBoolean("prefSendReport", true)){  	    	   
       		units = true; 
       		textUnits.setText("mp/h");
       		dial.setImageResource(R.drawable.speedmphe);  	    	   
       		unitValue = 2.237f;
       		speedUnit = "mp/h";
       		
   	 		    	 		
       		// Same gauge length mapping as the km/h block, with the mph dial images.
       		if (sharedPrefs.getString("gauge","NULL").length() == 1) 
       		{
       			ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
  	  		  	image.setImageResource(R.drawable.speedmphe);   	  		  
  	  		  	
  	  		  	ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
  		  	  	image1.setImageResource(R.drawable.compgreen);
       		}
    		    		  
            if (sharedPrefs.getString("gauge","NULL").length() == 2) 
            {
   			 	ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
   		  		image.setImageResource(R.drawable.speedmphred);
   		  	
   		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
 		  	  	image1.setImageResource(R.drawable.compassred);
   	     	}
    		  
            if (sharedPrefs.getString("gauge","NULL").length() == 3) 
            {
   			 	ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
   		  		image.setImageResource(R.drawable.speedmphblue); 
   		  		
   		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
		  	  	image1.setImageResource(R.drawable.compblue);
   	     	}	        	       		 
        } 
		             
        //Set flag to keep screen ON
	    if(sharedPrefs.getBoolean("screenOn", true)){
			// Added when screenOn is true or absent; this class only adds the flag and never
			// clears it.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}	  	       
	}
	
	@Override	
	public void onResume(){
		// Orientation updates at game rate drive onSensorChanged; GPS is requested again with the
		// same listener, which replaces any registration left running through onPause.
		super.onResume();
		
		mSensorManager.registerListener(this, 
	            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), 
	            SensorManager.SENSOR_DELAY_GAME); 	
		
		 // Set the minimum time and distance between GPS updates
      	locmgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                 1000, 10, onLocationChange);
      	//Set the Location Manager 
      	locmgr=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
      //Set flag to keep screen ON
      if(sharedPrefs.getBoolean("screenOn", true)){
  			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  		}
	}		
	
	//  On Pause Method 
	   @Override
	   public void onPause(){
	      super.onPause();
	     
	      mSensorManager.unregisterListener(this);
	      
	      // When runBackground is true, GPS fixes keep arriving while paused, so the needle and
	      // top speed keep updating; the sensor listener is removed in every case.
	      if(!(sharedPrefs.getBoolean("runBackground", false))){
		      	locmgr.removeUpdates(onLocationChange);
		      }
	      
	   }
	   
	   @Override
	   protected void onDestroy(){
		   super.onDestroy();
		   // A fix must not reach the released player, even with runBackground on.
		   locmgr.removeUpdates(onLocationChange);
		   mp.release();
	   }
	   
	   //Menu ---------------------------------------------------------------------------------------------
		   
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	     MenuInflater inflater = getMenuInflater();
	      // Returning true lets the inflated menu be shown.
	      inflater.inflate(R.menu.menu, menu);
	      return true;
	   }
	   
	   @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Settings opens for a result so onActivityResult can reapply the preferences.
		    switch (item.getItemId()) {
		    case R.id.menu_settings:
		    	Intent i = new Intent(this, UserSettingActivity.class);
		        startActivityForResult(i, RESULT_SETTINGS);
		    	break;	    
		    case R.id.exit:
		    	finish();
				System.exit(0);
		    	super.onDestroy();		    
		    }
		    return true;
		}		
	   
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
	       // Any result code, including a cancel, reapplies the settings; other request codes are
	       // ignored.
	       switch (requestCode) {
	        case RESULT_SETTINGS:
	          showUserSettings();
	          break;
	       }
	   }
	   
	   /**
	    * Reapplies theme, needle, units, gauge and warning mode from preferences using the same
	    * length and boolean rules as onCreate. The size and screenOn preferences are not read
	    * here, so they take effect only on the next creation.
	    */
	   private void showUserSettings() {	    	              
           //Theme settings---------------------------------------------------------------------------------------------
           if (sharedPrefs.getString("prefSyncFrequency","NULL").length() == 1) 
    	    {
    		   RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.bg);
	   		   rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));  		   
	    	  }	    	  
	    	   
	    	  if (sharedPrefs.getString("prefSyncFrequency","NULL").length() == 2) 
	    	    {
	    		   RelativeLayout rl=(RelativeLayout)this.findViewById(R.id.bg);
	    		   rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.backone));  		   
	    	  }	   
	    	  
	           if (sharedPrefs.getString("dile","NULL").length() == 1) 
	           {	    	    	
	    		    ImageView image = (ImageView)findViewById(R.id.needle);						   
	    		  	image.setImageResource(R.drawable.needle);
	    	  }	
	           		 			    	  
	    	  if (sharedPrefs.getString("dile","NULL").length() == 2) 
	           {	    	  	      	
	    	 	 ImageView image = (ImageView)findViewById(R.id.needle);						   
	    	 	image.setImageResource(R.drawable.needlered);	     			
	    	  }	
	    	   
	    	  if (sharedPrefs.getString("dile","NULL").length() == 3) 
	           {
	    		ImageView image = (ImageView)findViewById(R.id.needle);						   
	    		image.setImageResource(R.drawable.needlewh);	     			
	    	  }	
	          
	    	  //Dial change--- kmh mph-----------------------------------------------------------------------------
	    	  textUnits = (TextView) findViewById(R.id.units);						    		    							
			  dial = (ImageView)findViewById(R.id.imageView1);  	  
			  
			  // Same rule as in onCreate: an absent key runs both unit blocks and ends in mph.
			  if(!sharedPrefs.getBoolean("prefSendReport", false)){    	 		
	    		  units = false;
	    		  textUnits.setText("km/h");	    
	    		  dial.setImageResource(R.drawable.speede);   	 		    	 		
	    		  unitValue = 3.6f;
	    		  speedUnit = "km/h";		    													  		      	 		    	    		 
	    		 
	    		  if (sharedPrefs.getString("gauge","NULL").length() == 1) 
	    		   {
	    		  		ImageView image = (ImageView)findViewById(R.id.imageView1);	   
	    		  		image.setImageResource(R.drawable.speede);
	    		  		
	    		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
			  	  		image1.setImageResource(R.drawable.compgreen);
	    	     }
	    		    		  
	    		  if (sharedPrefs.getString("gauge","NULL").length() == 2) 
	    		   {
	    			  ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
			  		  image.setImageResource(R.drawable.speedred);
			  		  
			  		  ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
			  		  image1.setImageResource(R.drawable.compassred);
	    	     }
	    		  
	    		  if (sharedPrefs.getString("gauge","NULL").length() == 3) 
			       {
					  ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
			  		  image.setImageResource(R.drawable.speedblue); 	  		 
			  		  
			  		  ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
			  		  image1.setImageResource(R.drawable.compblue);
			       }		  
	    	  }
	    	       	      
	    	  if(sharedPrefs.getBoolean("prefSendReport", true)){  	    	   
	    	  		units = true; 
	    	  		textUnits.setText("mp/h");
	    	  		dial.setImageResource(R.drawable.speedmphe);  	    	   
	    	  		unitValue = 2.237f;
	    	  		speedUnit = "mp/h";
	    	   	
	    	  		if (sharedPrefs.getString("gauge","NULL").length() == 1) 
	    	 		{
		  		  		ImageView image = (ImageView)findViewById(R.id.imageView1);	   
		  		  		image.setImageResource(R.drawable.speedmphe);
		  		  		
		  		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
				  	  	image1.setImageResource(R.drawable.compgreen);
	    	 		}
	    		    		  
	    	 		if (sharedPrefs.getString("gauge","NULL").length() == 2) 
	    	 		{
	    			 	ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
	    		  		image.setImageResource(R.drawable.speedmphred);
	    		  	
	    		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
				  	  	image1.setImageResource(R.drawable.compassred);
	    	     	}
	    		  
	    	 		if (sharedPrefs.getString("gauge","NULL").length() == 3) 
	    	 		{
	    			 	ImageView image = (ImageView)findViewById(R.id.imageView1);	    					   
	    		  		image.setImageResource(R.drawable.speedmphblue); 
	    		  		
	    		  		ImageView image1 = (ImageView)findViewById(R.id.compass);	    					   
				  	  	image1.setImageResource(R.drawable.compblue);
	    	     	}	        	       		
	    	    }
	    	  
	    	    //Graphic Speed warning-------------------------------------------------------------------------------------
	    	  if(sharedPrefs.getBoolean("showPos", true)){
			    	   SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
			    	   seekBar.setVisibility(View.VISIBLE);
			    	   limit = true;
			    	   
			    	  	ImageView lim = (ImageView) findViewById(R.id.limiter);					   	   					   					    	
					    lim.setImageResource(R.drawable.limiter);	    	    
	    	    }else{
	    	    	SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		    	    seekBar.setVisibility(View.GONE);
		    	    limit = false;
		    	    
		    	    ImageView lim = (ImageView) findViewById(R.id.limiter);					   	   					   					    	
		            lim.setImageResource(0);	 
		            
		            warningSpeed.setText("");
	    	    }	         
	    	  
	    	  //Wheel (Speed limiter) ---------------------------------------------------------------------------------------------------
	    	    SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
	    	    // Replaces the listener set in onCreate with an equivalent one that reads units
	    	    // and currentDegreeLim at each call.
	    	    seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

	    			@Override
	    			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	    				
	    				 RotateAnimation ra = new RotateAnimation(currentDegreeLim,progress,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);			
	   			        ra.setDuration(210);	
	   			        ra.setFillAfter(true);						
	   					limiter.startAnimation(ra);						 
	   					currentDegreeLim = progress;		
	   					
	   					speedLimit = progress;
	   					
	   					if(!units){
	   						speed = Integer.toString(progress);  						
	   					}else{	
	   						mph = progress/1.6;  	  					
	   						speed = String.format("%.0f", mph);
	   					} 
	   					warningSpeed.setText("Warn: " + speed);		    					 
	    			}

	    			@Override
	    			public void onStartTrackingTouch(SeekBar seekBar) {
	    			}

	    			@Override
	    			public void onStopTrackingTouch(SeekBar seekBar) {
	    			}
	    		});
	   }
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees, rounded here to whole
		// degrees.
		float degree = Math.round(event.values[0]);	    	
	    
	    
        // Rotating by the negated azimuth keeps the dial's north fixed on screen: a heading of 90
        // turns the dial to -90, starting from the last saved compass angle.
        RotateAnimation ra = new RotateAnimation(currentDegreeComp,(-degree),Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);			
        ra.setDuration(210);	
        ra.setFillAfter(true);						
		compass.startAnimation(ra);						 
		currentDegreeComp = -degree;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}	  
}
