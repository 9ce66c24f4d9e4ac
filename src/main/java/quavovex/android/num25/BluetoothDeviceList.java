/*
 * Shows Bluetooth devices for the user to pick from and returns the chosen device's address to the
 * calling activity as a result. onCreate builds a ListView with a header row and fills it, first
 * with already paired devices and then with unpaired devices that discovery reports to the
 * receiver. Each row goes through setListRowData, which looks up stored battle data by address to
 * replace the name and add a win/loss line. A tap in onItemClick sets RESULT_OK with the address
 * extra and finishes; onDestroy stops discovery and unregisters the receiver registered in
 * onCreate.
 */
package quavovex.android.num25;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import quavovex.android.num25.ds.dao.DaoBattle;
import quavovex.android.num25.ds.entity.DbBattle;

public class BluetoothDeviceList extends Activity implements OnItemClickListener {
	
	/**
	 * Key under which the selected device address is put in the result intent; the caller reads
	 * the address back with the same key.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	
	/**
	 * Position 0 of the ListView is the header, so ListView position n shows adapter item n-1.
	 */
	private ArrayAdapter<Device> devices;
	private BluetoothAdapter     btAdapter;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Set first so that leaving without a selection, for example with the back key, returns
		// RESULT_CANCELED.
		this.setResult( Activity.RESULT_CANCELED );
		
		// レイアウトの生成
		LinearLayout link = new LinearLayout( this );
		link.setOrientation( LinearLayout.VERTICAL );
		this.setContentView( link );
        
		// ArrayAdapter keeps the passed list itself, so devices.add appends to the same ArrayList
		// that getView reads through data.get.
		devices = new DeviceAdapter(this, R.layout.bluetooth_device_row, new ArrayList<Device>());
		ListView deviceList = new ListView(this);
		deviceList.addHeaderView(this.makeHeaderView());
		// Height is three quarters of the value from Function.getDisplayHeight; a 1920 px display
		// gives a 1440 px list.
		deviceList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				Function.getDisplayHeight(getBaseContext()) * 3 / 4));
		deviceList.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
		deviceList.setAdapter(devices);
		link.addView(deviceList);
		deviceList.setOnItemClickListener( this );
		
		// デバイス発見ブロードキャストレシーバー機能を登録します。
		IntentFilter pairedFilter = new IntentFilter( BluetoothDevice.ACTION_FOUND );
		this.registerReceiver( receiver, pairedFilter );
		
		// デバイス検索終了ブロードキャストレシーバー機能を登録します。
		IntentFilter filter = new IntentFilter( BluetoothAdapter.ACTION_DISCOVERY_FINISHED );
		this.registerReceiver( receiver, filter );
		
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// ペアリング済デバイスを取得します。
		Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
		
		// デバイスが存在すればアクティビティ画面に表示します。
		if ( !pairedDevices.isEmpty() ) {
			
			// Paired devices go in first, so they sit at the top; the receiver skips bonded
			// devices, so discovery does not add them again.
			for ( BluetoothDevice device : pairedDevices ) {
				setListRowData(device);
			}
		}
		
		// 既にデバイスを検索中なら一旦キャンセルします。
		if ( btAdapter.isDiscovering() ) {
			// A scan already running is cancelled so that startDiscovery begins a fresh one.
			btAdapter.cancelDiscovery();
		}
		
		// デバイスを検索します。
		btAdapter.startDiscovery();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if ( btAdapter != null ) {
			btAdapter.cancelDiscovery();
		}
		
		// Balances the registerReceiver calls in onCreate; without it the registration would
		// outlive the activity.
		this.unregisterReceiver(receiver);
	}
	
	@Override
	public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {
		
		// ヘッダー行は選択対象外
		if ( position < 1 ) {
			return;
		}
		
		// 検索をキャンセルします。
		btAdapter.cancelDiscovery();
		
		// 選択デバイスの Bluetooth アドレスを渡して、アクティビティを終了します。
		Device dev = devices.getItem(position-1);
		Intent intent = new Intent();
		intent.putExtra( EXTRA_DEVICE_ADDRESS, dev.address);
		this.setResult( Activity.RESULT_OK, intent );
		this.finish();
	}
	
	/**
	 * The header is inflated with no parent and its title comes from a string resource.
	 */
	public View makeHeaderView(){
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = layoutInflater.inflate(R.layout.bluetooth_device_header, null);
		TextView tvTitle = (TextView)header.findViewById(R.id.btn_bt_header_title);
		tvTitle.setText(getString(R.string.game_tv_select_device_title));
		return header;
	}
	
	// Bluetooth デバイス検索用ブロードキャストリスナー
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive( Context context, Intent intent ) {
			String action = intent.getAction();
			
			// デバイスが見つかった場合
			if ( BluetoothDevice.ACTION_FOUND.equals( action )) {
				// Only unbonded devices are added here, because bonded ones were listed from
				// getBondedDevices in onCreate.
				BluetoothDevice device = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE);
				if ( device.getBondState() != BluetoothDevice.BOND_BONDED ) {
					setListRowData(device);
				}
			}
			else if ( BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals( action )) {
				// Discovery finishing only logs; rows already added stay in the list.
				Log.e("", "Bluetooth端末検索完了");
			}
		}
	};
	
	// listrowにセットする。
	protected void setListRowData(BluetoothDevice device){
		// Builds one row from the device. If DaoBattle holds a record for the address, the stored
		// name replaces the device name and history is filled from the format string with win and
		// loss counts, e.g. 3 wins and 1 loss passed as "3" and "1". Otherwise history stays
		// empty.
		int icon;
		String name;
		String address;
		String history;
		icon = R.drawable.icon_bluetooth;
		name = device.getName();
		address = device.getAddress();
		history = "";
		DbBattle db = DaoBattle.getBattleData(BluetoothDeviceList.this.getBaseContext(), address);
		if(db != null){
			name = db.getName();
			history = getString(R.string.game_result_history_list, String.valueOf(db.getWin()),String.valueOf(db.getLost()));
		}
		devices.add(new Device(icon, name, address, history));
	}
	
	// データ保持クラス
	public class Device {
        /**
         * Resource id of the row icon, passed straight to setImageResource.
         */
        public int icon;
        public String name;
        public String address;
        public String history;
        public Device() {
        	
        }
        public Device(int icon, String name, String address, String history) {
        	this.icon = icon;
        	this.name = name;
        	this.address = address;
        	this.history = history;
        }
	}
	
	// Adapterクラス
	public class DeviceAdapter extends ArrayAdapter<Device> {
        /**
         * Must be an Activity, since getView casts it to get a layout inflater.
         */
        Context context;
        int layoutResourceId;
        ArrayList<Device> data = null;
        
        public DeviceAdapter(Context context, int layoutResourceId, ArrayList<Device> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            DeviceHolder holder = null;
           
            // Rows are inflated only when no recycled view is given; the holder kept in the tag
            // lets reused rows skip findViewById.
            if(row == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
               
                holder = new DeviceHolder();
                
                holder.ivIcon = (ImageView)row.findViewById(R.id.iv_bt_row_icon);
                holder.tvName = (TextView)row.findViewById(R.id.tv_bt_row_name);
                holder.tvAddress = (TextView)row.findViewById(R.id.tv_bt_row_address);
                holder.tvHistory = (TextView)row.findViewById(R.id.tv_bt_row_history);
                
                row.setTag(holder);
            }
            else
            {
                holder = (DeviceHolder)row.getTag();
            }
            
            Device device = data.get(position);
            holder.ivIcon.setImageResource(device.icon);
            // Null fields show "-"; an empty history string shows as empty text, not "-".
            if(device.name == null){
            	holder.tvName.setText("-");
            }else{
            	holder.tvName.setText(device.name);
            }
            if(device.address == null){
            	holder.tvAddress.setText("-");
            }else{
            	holder.tvAddress.setText(device.address);
            }
            if(device.history == null){
            	holder.tvHistory.setText("-");
            }else{
            	holder.tvHistory.setText(device.history);
            }
            return row;
        }
        
        /**
         * Caches the four views of a row so they are looked up once per inflated row.
         */
        class DeviceHolder
        {
        	ImageView ivIcon;
            TextView tvName;
            TextView tvAddress;
            TextView tvHistory;
        }
	}
	
}
