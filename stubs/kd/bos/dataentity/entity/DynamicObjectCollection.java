package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in of the host platform's entity collection (the platform can't be had here; see README):
 * the rows a query returned, in order.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
