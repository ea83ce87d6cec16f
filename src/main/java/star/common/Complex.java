package star.common;

import java.text.NumberFormat;

/**
 * Instances of the Complex class contain complex numbers,
 * and may be used either for input arguments or return values.
 * In addition to a complex number's real and imaginary components,
 * this class also contains many common mathematical complex operations.
 */
public class Complex
{
    /**
     * Number format used to print complex numbers as a string.
     */
    private static NumberFormat nf = NumberFormat.getInstance();

    /**
     * The complex number's real part
     */
    private double real_part;

    /**
     * The complex number's imaginary part
     */
    private double imag_part;

    /**
     * Constructs a complex number from its real and imaginary parts.
     */
    public Complex(double a, double b)
    {
        real_part = a;
        imag_part = b;
    }

    /**
     * Constructs a real complex number.
     */
    public Complex(double a)
    {
        real_part = a;
        imag_part = 0.0;
    }

    /**
     * Default constructor.
     */
    public Complex()
    {
        real_part = 0.0;
        imag_part = 0.0;
    }

    /**
     * Gets the real component of the complex number.
     * @return the real component of the complex number.
     */
    public double re()
    {
        return real_part;
    }

    /**
     * Gets the imaginary component of the complex number.
     * @return the imaginary component of the complex number.
     */
    public double im()
    {
        return imag_part;
    }

    /**
     * Sets the maximum number of decimal places used for printing
     * the results */
    public static void setDecimals(int d)
    {
        // nf is shared by all instances, so this changes how every Complex prints.
        nf.setMaximumFractionDigits(d);
    }

    /**
     * Making a copy of an array of complex numbers. The new array refers
     * to the same element objects as the old array.
     *
     * @param a old array of complex numbers
     * @return new array of complex numbers
     */
    public static Complex[][] copy(Complex[][] a)
    {
        // Shallow copy: elements are shared, and no method here changes a Complex after
        // construction. The array needs at least one row. The column count comes from row 0, so a
        // shorter later row throws ArrayIndexOutOfBoundsException.
        Complex[][] x = new Complex[a.length][a[0].length];
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[0].length; j++) {
                x[i][j] = a[i][j];
            }
        }
        return x;
    }

    /**
     * An imaginary number
     */
    public static final Complex i = new Complex(0.0, 1.0);

    /**
     * Conjugates a complex number 
     *
     * @return the conjugate of a complex number
     */
    public Complex conj()
    {
        double a = this.real_part;
        double b = -this.imag_part;
        return new Complex(a, b);
    }

    /**
     * Adds a complex number to the current complex number
     *
     * @param x complex number to be added to the current complex number
     */
    public Complex add(Complex x)
    {
        double a = this.real_part + x.re();
        double b = this.imag_part + x.im();
        return new Complex(a, b);
    }


    /**
     * Subtracts a complex number from the current complex number
     *
     * @param x complex number to be subtracted from the current complex 
     * number 
     */
    public Complex sub(Complex x)
    {
        double a = this.real_part -  x.re();
        double b = this.imag_part -  x.im();
        return new Complex(a,b);
    }


    /**
     * Multiplies a complex number with the current complex number
     *
     * @param x multiplies the current complex number with x
     */
    public Complex mul(Complex x)
    {
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i.
        double a = this.real_part * x.re() - this.imag_part * x.im();
        double b = this.real_part * x.im() + this.imag_part * x.re();
        return new Complex(a,b);
    }


    /**
     * Divides the current complex number by the inputted complex number
     *
     * @param x the current complex number is divided  by the input argument
     */
    public Complex div(Complex x)
    {
        // Multiplying top and bottom by the conjugate makes the denominator real, |x|², so only
        // d.re() is used. For example, (1+2i)/(1+i) gives n = 3+i and d = 2, so the result is
        // 1.5+0.5i. Dividing by zero gives NaN in both parts rather than an exception.
        Complex n = this.mul(x.conj());
        Complex d = x.mul(x.conj());
        double a = n.re()/d.re();
        double b = n.im()/d.re();
        return new Complex(a,b);
    }


    /**
     * Multiplies a scalar with a complex number
     *
     * @param s multiplies the current complex number with scalar s
     */
    public Complex scale(double s) 
    {
        double a = re() * s;
        double b = im() * s;
        return new Complex(a,b);
    }


    /**
     * returns the norm: the sum of the squares of the real and imaginary 
     * components of the current complex number  
     *
     * @return the norm of the current complex number
     */
    public double norm()
    {
        // Squared magnitude with no square root: (3, 4) gives 25.
        return real_part * real_part  +  imag_part * imag_part;
    }


    /**
     * Prints the complex number in string format
     */
    @Override
    public String toString()
    {
        // Prints as "(1.5, 0.5i)", with fraction digits limited by setDecimals.
        return new String("(" + nf.format(real_part) + ", " + 
                        nf.format(imag_part) + "i)");
    }
}
