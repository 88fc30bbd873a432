/*
 * Holds strings first in, first out on a linked list behind a dummy head node. pushBack walks to
 * the last node and appends; pop unlinks the node after the head and returns null when size is
 * zero.
 */
package de.obtevia.ws0506.mobil01.server;

public class SmallQueue {
	private int size=0;
	C_Node head;
	
	SmallQueue(){
		head = new C_Node("");
	}
	
	public boolean pushBack(String s){
		C_Node n = new C_Node(s), helper = head;
		while(helper.next!=null){
			helper = helper.next;
		}
		helper.next=n;
		size++;
		return true;
	}
	
	public String pop(){
		if(size<1){ 
			size=0;
			return null;
		}
		else if(size>0){size--;};
		
		if(head.next!=null){
			String ret = head.next.content;
			head.next = head.next.next;
			return ret;
		}
		else{
			return null;
		}
	}
	
	public int getSize(){
		return size;
	}
	
	private class C_Node{
		String content;
		protected C_Node next;
		
		C_Node(String s){
			content=s;
		}
	}
}
