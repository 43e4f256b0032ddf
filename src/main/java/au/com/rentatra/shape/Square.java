package au.com.rentatra.shape;

/**
 * A four-sided polygon with all sides equal and all angles 90 degrees.
 *
 */
public final class Square extends Shape
{
}
