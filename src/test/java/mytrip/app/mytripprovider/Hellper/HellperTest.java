package mytrip.app.mytripprovider.Hellper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rules the screens rest on when they show a server message and price a booking. */
public class HellperTest {

    @Test
    public void readMessageArrayTurnsMessagesIntoText() {
        assertEquals("", ReadMessageArray.read(null));
        assertEquals("Wrong password", ReadMessageArray.read("Wrong password"));
        assertEquals("The name is required\nThe mobile is taken",
                ReadMessageArray.read("{\"name\":[\"The name is required\"],\"mobile\":[\"The mobile is taken\"]}"));
    }

    @Test
    public void getCountOfDaysCountsBothEnds() {
        assertEquals(3, getCountOfDays.getCountOfDays("2024-05-01", "2024-05-03"));
        assertEquals(1, getCountOfDays.getCountOfDays("2024-05-01", "2024-05-01"));
        assertEquals(0, getCountOfDays.getCountOfDays("2024-05-03", "2024-05-01"));
        assertEquals(0, getCountOfDays.getCountOfDays("", "2024-05-01"));
    }
}
