/*
 * Plain event object that carries a position and a title in public fields.
 */
package com.privavan.taokeba.bean;

public class MessageEvent {

    public int position;
    public String title;

    public MessageEvent( int position, String title) {
              this.position = position;
        this.title = title;
    }

    /**
     * With this constructor, position stays 0 and title stays null.
     */
    public MessageEvent() {
        super();


    }
}
