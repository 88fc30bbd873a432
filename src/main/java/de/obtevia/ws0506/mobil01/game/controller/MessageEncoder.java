package de.obtevia.ws0506.mobil01.game.controller;

/**
 * Class Description: <br>
 * This class is a utility class to fill given Strings to a fixed size and
 * to build complete messages according to the message formats.<br>
 * <br>
 * <i>Message Format:</i>
 * <ul>
 *  <li>SLIDER_MOVEMENT: ModeByte|playerID|POS_OLD|POS_NEW</li>
 *  <li>BALL_COLLISION : ModeByte|playerID|Ballposition x|Ballposition y|Ball angle (alpha)</li>
 *  <li>CLIENT_ID: ModeByte|playerID</li>
 *  <li>NEW_CLIENT: ModeByte|playerID</li>
 *  <li>NOTIFY_EXISTING_CLIENT: ModeByte|playerID</li>
 *  <li>REMAINING_LIVES: ModeByte|playerID|remaining player lives</li>
 * </ul>
 */
public abstract class MessageEncoder
{

	/**
	 * This character will be filled automatically to the given Strings, to fix
	 * them onto a predefined size. This field is used in the method {@link #fillMessage(int, String, char)}.
	 */
    public static final char FILL_LETTER = '0';
    /**
     * This character is used as seperator byte to separate the values in a message.
     */
    public static final char SEPERATOR = '|';

    /**
     * This constant defines the standard size for position values in messages.
     */
    public static final int DEFAULT_POS_NR_LENGTH = 4;

    /**
     * This constant defines the default size of player number values, public for all messages.
     */
    public static final int DEFAULT_PLAYER_NR_LENGTH = 2;

    /**
     * This constant defines the mode byte for messages, who send slide movements.
     */
    public static final String SLIDER_MOVEMENT = "00";

    /**
     * This constant defines the mode byte for messages, who notify a new ball collision.
     */
    public static final String BALL_COLLISION = "01";

    /**
     * This constant defines the mode byte for messages, who notifys the ID of a new client.
     */
    public static final String CLIENT_ID = "02";

    /**
     * This constant defines the mode byte for messages, who notifies a new client in this game.
     */
    public static final String NEW_CLIENT = "04";

    /**
     * This constant defines the mode byte for messages, who notifify specials :).
     * We will not use it :)
     */
    public static final String NEW_SPECIAL = "05";

    /**
     * This constant defines the mode byte for messages, who requests the ball position and angle.
     */
    public static final String REQUEST_BALLPOS = "06";

    /**
     * This constant defines the mode byte for messages, who notifies existing clients.
     */
    public static final String NOTIFY_EXISTING_CLIENT = "07";

    /**
     * This constant defines the mode byte for messages, who notifies a clients remaining lives.
     */
    public static final String REMAINING_LIVES = "08";

    /**
     * This constant define the mode byte for messages, who notifies dead dudes. :)
     */
    public static final String PLAYER_IS_DEAD = "09";


    /**
     * This methods fills the given String to a message, which represents
     * the given String as a full String with the given length and filled
     * with the given fillLetter. The given msg message will be placed at the
     * end of the message String.
     * 
     * @param length needed message size.
     * @param msg message to encode.
     * @param fillLetter character to fill in free space.
     * @return encoded message with fillLetter characters and placed msg part
     */
    public static String fillMessage(int length, String msg, char fillLetter){
        // how often needs String to be filled with fillLetter characters
        int toFill = length - msg.length();
        // A value that already has exactly the requested width is returned unchanged.
        if(toFill == 0)
            return msg;
        else if (toFill < 0){
            // if the given msg is greater than the fillLength, so cut it.
            return msg.substring(0, length);
        }
        
        // if fillLength is needed
        String fill = "";
        // Builds the padding, e.g. length 4 and msg "37" need two fill letters.
        for (int i = 0; i < toFill; i++)
        {
            fill += fillLetter;
        }

        // The padding goes in front, so fillMessage(4, "37", '0') gives "0037" and
        // Integer.parseInt reads it back as 37.
        fill = fill.concat(msg);
        return fill;
    }

    /**
     * This method returns a synchronization message for Sliders packed into the message format.
     * 
     * @param slider player id which is moving.
     * @param posOld player old position, will be filled to 4 byte size.
     * @param posNew player new position, will be filled to 4 byte size.
     * @return returns the complete message as String.
     */
    public static String getSliderMovementMsg(int slider, int posOld, int posNew){

        // posOld
        String pOld = fillMessage(DEFAULT_POS_NR_LENGTH, String
                .valueOf(posOld), FILL_LETTER);
        // posNew
        String pNew = fillMessage(DEFAULT_POS_NR_LENGTH, String
                .valueOf(posNew), FILL_LETTER);
        // playerID
        String sliderStr = fillMessage(DEFAULT_PLAYER_NR_LENGTH, String
                .valueOf(slider), FILL_LETTER);

        // getSliderMovementMsg(3, 120, 124) gives "00|03|0120|0124", 15 characters; GameUpdater
        // reads these fields by fixed offset, so the widths and separators must stay as they are.
        return SLIDER_MOVEMENT + SEPERATOR + sliderStr + SEPERATOR + pOld
                + SEPERATOR + pNew;
    }

    /**
     * This method returns a ball synchronization message packed into the message format.
     * Position and angle values will be packed to 4 bytes each.
     * 
     * @param clientId corresponding player which has sent this message
     * @param newX new ball x position
     * @param newY new ball y position
     * @param newAngle new ball movement angle
     * @return returns the complete message as String
     */
    public static String getBallCollisionMsg(int clientId, int newX, int newY,
            int newAngle)
    {

        // client id
        String clientIdStr = fillMessage(DEFAULT_PLAYER_NR_LENGTH, String
                .valueOf(clientId), FILL_LETTER);
        // x - values will be filled to 4 chars
        String xNew = fillMessage(DEFAULT_POS_NR_LENGTH, String.valueOf(newX),
                FILL_LETTER);
        // y - values will be filled to 4 chars
        String yNew = fillMessage(DEFAULT_POS_NR_LENGTH, String.valueOf(newY),
                FILL_LETTER);
        // angle - will be filled to 4 chars
        String angleNew = fillMessage(DEFAULT_POS_NR_LENGTH, String
                .valueOf(newAngle), FILL_LETTER);

        // getBallCollisionMsg(2, 100, 250, 45) gives "01|02|0100|0250|0045", 20 characters, with
        // the angle read from offsets 16 to 19.
        return BALL_COLLISION + SEPERATOR + clientIdStr + SEPERATOR + xNew
                + SEPERATOR + yNew + SEPERATOR + angleNew;
    }

    /**
     * This method packs the remaining lives of a slider into message format
     * by converting the given int values into strings and add some seperator bytes between.
     * 
     * @param slider - clientID for explicit assignments
     * @param lives - current remaining lives
     * @return Returns the entire message.
     */
    public static String getRemainingLivesMsg(int slider, int lives)
    {
        // playerID
        String sliderStr = fillMessage(DEFAULT_PLAYER_NR_LENGTH, String
                .valueOf(slider), FILL_LETTER);
        // live
        String livesStr = fillMessage(DEFAULT_PLAYER_NR_LENGTH, String
                .valueOf(lives), FILL_LETTER);

        // Lives use the two-digit player width, so getRemainingLivesMsg(1, 3) gives "08|01|03".
        return REMAINING_LIVES + SEPERATOR + sliderStr + SEPERATOR + livesStr;
    }
}
