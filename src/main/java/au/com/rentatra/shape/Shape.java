package au.com.rentatra.shape;

/**
 * A two-dimensional region, represented by the area inside a boundary.
 * 
 */
public abstract class Shape
{
}
