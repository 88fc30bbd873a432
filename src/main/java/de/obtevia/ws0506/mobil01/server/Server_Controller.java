/*
 * Background thread that relays queued messages and schedules specials. Server.putMessage adds
 * messages to the box and notifies the thread. On each loop pass, roughly every 50 ms or sooner
 * when notified, the thread sends every queued message through Server.send in arrival order. A
 * countdown in milliseconds, reduced by the real elapsed time, triggers StartSpecial, which queues
 * a "05|" message and sets the next delay. start sets PLAY, pause and resumeController switch
 * between PAUSE and PLAY, and die sets FINISH so run returns after its current pass.
 */
package de.obtevia.ws0506.mobil01.server;

import de.obtevia.ws0506.mobil01.game.controller.MessageEncoder;

import java.util.Random;
import java.util.Vector;

public class Server_Controller extends Thread{
	private final int NONE=-1;
	private final int INIT=0;
	private final int PLAY=1;
	private final int FINISH=2;
	private final int PAUSE=3;
	private final int ERROR=17;

	//Special Konstanten
	private final int SP_NONE=0;
	private final int SP_LIVE=1;
	private final int SP_INVIS=2;
	private final int SP_FASTBALL=3;
	private final int SP_FASTSLIDER=4;
	private final int SP_MAXSPECIALS=5;
	
	private Random rand;
	private boolean specialRunning;
	private int waitSpecial;
	private int currentSpecial;
	private Server server;
	private boolean initiated;
	private ServerMSGParser parser;
	private Vector box;
	private int State=NONE;
	private long last;
	private long now;
	private long time_diff;
	
	public Server_Controller(Server server){
		super();
		initiated = false;
		this.server = server;
	}
	
	private void init(){
		rand = new Random(System.currentTimeMillis());
		// First delay before a special: nextInt(10) gives 0 to 9, so the delay is 10 to 19 seconds
		// in milliseconds. For example, 4 gives 14000.
		waitSpecial = ((rand.nextInt(10)+10)*1000);
		now=last=System.currentTimeMillis();
		State=INIT;
		specialRunning=false;
		box = new Vector();
	}
	
	public void start(){
		if(!initiated){ 
			init();
		}
		// State must be PLAY before the thread starts; otherwise run sees NONE or INIT and leaves
		// its loop at once.
		State=PLAY;
		super.start();
	}
	
	public synchronized void die(){
		State=FINISH;
		this.notify();
	}
	
	public synchronized void pause(){
		State=PAUSE;
		this.notify();
	}
	
	public synchronized void resumeController(){
		State=PLAY;
		this.notify();
	}
	
	public void run(){
		while(State==PLAY||State==PAUSE){
			if(State==PAUSE){
				synchronized(this){
					// Only resumeController or die end the pause, not the notify of a message.
					try{ while(State==PAUSE) this.wait(); }catch (InterruptedException  e) {}
				}
			}
			
			
			// The countdown shrinks by the real time since the last pass, so both waiting and
			// sending count. For example, 14000 ms runs out after about 280 passes of 50 ms.
			now = System.currentTimeMillis();
			time_diff = now-last;
			last=now;
			
			waitSpecial-=time_diff;
			if(waitSpecial<=0)
				StartSpecial();			
			
			
			// Drains the whole box before the thread sleeps again, always sending and removing the
			// oldest entry first.
			for(boolean empty = (box.size()<= 0); !empty ;
			empty = (box.size()<= 0)){
				synchronized(box){
					String s = (String)box.elementAt(0);
					server.send(s);
					box.removeElement(s);
				}
			}
			synchronized(this){
				try{
					// Wait 50 milliseconds
					this.wait(50); 
				}catch(InterruptedException e){e.printStackTrace();}
			}
			
		}
	}
	
	/**
	 * Synchronized on the controller, the same lock Server.putMessage holds while it adds a
	 * message and notifies.
	 */
	public synchronized void receive (String s){
		box.addElement(s);
	}
	
	private void StartSpecial(){
		//Special wird gestartet
		currentSpecial = rand.nextInt(SP_MAXSPECIALS);
		//Nachricht wird zusammengesetzt...
		String send = "05|";
		int posX = rand.nextInt(300)+200;
		int posY = rand.nextInt(300)+200;
		
		switch (currentSpecial) {
		case SP_LIVE:
			waitSpecial=20;
			break;
		case SP_INVIS: 
			waitSpecial=30;
			break;
		case SP_FASTBALL:
			waitSpecial=15;
			break;
		case SP_FASTSLIDER:
			waitSpecial=10;
			break;
        default:
            // SP_NONE: the next special comes after 10 to 19 s, as the first one.
            waitSpecial=rand.nextInt(10)+10;
            break;
		}
		// Writes the id with two digits, so 3 becomes "03".
		if(currentSpecial<10){
			send+="0"+currentSpecial;
		}
		else{
			send+=currentSpecial;
		}
		send+="|"+posX;
		send+="|"+posY;
		send+="|"+MessageEncoder.fillMessage(3,
											  waitSpecial+"",MessageEncoder.FILL_LETTER);
		// The message carries the delay in seconds, and only afterwards is it turned into
		// milliseconds for the countdown. For example, SP_INVIS sends 30, and the next special
		// comes 30000 ms later.
		waitSpecial=waitSpecial*1000;
		box.addElement(send);
	}		
}
