/*
 * Point and rectangle helpers built on java.awt types, plus a sort that reorders a Vector of
 * Components by how far each component's location lies from a given point.
 * sortComponentVectorByDistance wraps each component with its precomputed distance, sorts the
 * wrappers through VectorUtil.sortVector, and writes the components back into the same vector.
 */
package com.d2.util.thin;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class GeometryUtil
{
    public static double distance(Point a, Point b) /* return distance between two points */
    {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    public static double angleFromPointToPoint(Point a, Point b) /* angle from one point to another, in radians, 0 is straight right */
    {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        // atan2 takes y first; with screen coordinates y grows downward, so a point below gives a
        // positive angle, e.g. (0,0) to (0,5) gives pi/2.
        return Math.atan2(dy,dx);
    }

    public static class DistanceSortableComponent implements ArraySort.Comparable11
    {
        public DistanceSortableComponent(Component component, Point biasPoint)
        {
            mComponent = component;
            // The distance is computed once here from the component's location, so moving the
            // component later does not change its sort order.
            mDist = GeometryUtil.distance(component.getLocation(), biasPoint);
        }

        public int compareTo(Object o)
        {
            DistanceSortableComponent ds = (DistanceSortableComponent) o;
            // Rounds the difference, so distances within 0.5 of each other compare as equal, e.g.
            // 3.6 and 3.2 give a difference of 0.4, which rounds to 0.
            return (int)Math.round(mDist - ds.mDist);
        }

        public Component getComponent()
        {
            return(mComponent);
        }

        public double getDist()
        {
            return(mDist);
        }

        private Component mComponent;
        private double mDist;
    }

    public static void sortComponentVectorByDistance(Vector vector, Point sortPoint)
    {
        Vector sortedVector = new Vector();
        for (int i = 0; i < vector.size(); i++)
        {
            Component component = (Component)vector.elementAt(i);
            sortedVector.addElement(new DistanceSortableComponent(component, sortPoint));
        }
        VectorUtil.sortVector(sortedVector);
        vector.removeAllElements();
        for (int i = 0; i < sortedVector.size(); i++)
        {
            DistanceSortableComponent distanceStack = (DistanceSortableComponent) sortedVector.elementAt(i);
            vector.addElement(distanceStack.getComponent());
        }
    }

    public static Point randomPoint(Rectangle r)
    {
        // Math.random stays below 1, so each coordinate is less than r.x+width or r.y+height
        // before the cast truncates it.
        return(new Point((int)(r.x + (Math.random() * r.width)),
             (int)(r.y + (Math.random() * r.height))));
    }

    public static Point getCenter(Rectangle r)
    {
        // Integer halving rounds down, e.g. width 5 at x 10 gives a center x of 12.
        return new Point(r.x+(r.width/2), r.y+(r.height/2));
    }
}
