package star.common;

//html para
//html <p><span>
//html Fast Fourier Transform.</span><br><br><span>
//html General utility routines and FFT routines (source: Numerical Recipes in C).</span><br><br>
//html </p>
public class Fft {
	//_____________ /////////
	// DATA MEMBERS ////////
	//___________ /////////
	// variables to define size and location of the data corrct handling
	public int size;               //html <p><span> signal length</span><br><span>
	/**
	 * The domain markers are -1 and +1.
	 */
	public static final int inXSpace = -1; //html signal is in time domain</span><br><span>
	public static final int inKSpace = +1; //html signal is in Frequency domain</span><br><span>
	public static final int bothParts = 0; //html only used with Data types R4, R8; Transform both parts of the signal</span><br><span>
	public static final int firstPart = 1; //html only used with Data types R4, R8; Transform first part of the signal</span><br><span>
	public static final int secondPart = 2; //html only used with Data types R4, R8; Transform second part of the signal</span><br></p>
	protected int location; // Location of spectral information.
	protected Complex[] data;
	// data vector or phasor
	protected boolean isTwoReals; // two real series packed in.
	// to replace isign as defines to transform inverse or direct
	protected final int toFourier = +1;
	protected final int toConfig = -1;
	// constructors
	//html <p><span>
	//html Constructor: complex (one data set)</span><br><span>
	//html Input: 
	//html <br><span>
	//html input[]: input signal</span><br><span>
	//html location: time domain or frequency space (Complex)</span><br></p>
	public Fft(Complex[] input, int location) {
		this.location = location;
		isTwoReals = false;
		// copy data
		size = input.length;
		data = new Complex[size];
		for (int k = 0; k < size; k++)
			data[k] = input[k];
	}
	//html <p><span>
	//html Constructor: non-complex (R8 data type, one data set)</span><br><span>
	//html Input: 
	//html <br><span>
	//html input[]: input signal</span><br><span>
	//html location: time domain or frequency space (Complex)</span><br></p>
	public Fft(double[] input, int location) {
		this.location = location;
		isTwoReals = true;
		// copy data
		size = input.length;
		data = new Complex[size];
		for (int k = 0; k < size; k++)
			data[k] = new Complex(input[k], 0.0); // cast from real
	}
	//html <p><span>
	//html Constructor: complex (two data sets packed as input + i*trash)</span><br><span>
	//html Input: 
	//html <br><span>
	//html input[], trash[]: input signals (two series!)</span><br><span>
	//html location: time domain or frequency space (Complex)</span><br></p>
	public Fft(Complex[] input, Complex[] trash, int location) {
		this.location = location;
		isTwoReals = true;
		// copy data
		size = input.length;
		data = new Complex[size];
		// trash must be at least as long as input. The two series are packed as input + i*trash.
		for (int k = 0; k < size; k++)
			data[k] = input[k].add(Complex.i.mul(trash[k]));
	}
	//html <p><span>
	//html Constructor: non-complex (R8 data type, two data sets)</span><br><span>
	//html Input: 
	//html <br><span>
	//html input[], trash[]: input signals (two series!)</span><br><span>
	//html location: time domain or frequency space (Complex)</span><br></p>
	public Fft(double[] input, double[] trash, int location) {
		this.location = location;
		isTwoReals = true;
		// copy data
		size = input.length;
		data = new Complex[size];
		for (int k = 0; k < size; k++)
			data[k] = new Complex(input[k], trash[k]);
	}
	// copy constructor
	public Fft(Fft x) {
		this.size = x.size;
		this.location = x.location;
		this.isTwoReals = x.isTwoReals;
		this.data = new Complex[size];
		// A new array sharing the same element objects as x.
		for (int k = 0; k < size; k++) {
			data[k] = x.data[k];
		}
	}
	//html <p><span>
	//html Proxy to retrieve Frequency transform to Frequency domain.</span><br><span>
	//html Retrieves Complex transform.</span><br><span>
	//html Input:
	//html <br><span>
	//html index: data part to transform in rase of two data sets.</span><br></p>
	//html <p><span>
	//html Output: Chomplex Frequency transform.</span><br>
	//html </p>
	public Complex[] getFromKSpace(int index, double units) {
		Complex[] sol = new Complex[size];
		if (location == inXSpace) {
			// In the two-real paths the stored data is never overwritten. Each call transforms a
			// fresh array and the object stays in time space.
			if (isTwoReals) {
				if (index == secondPart) {
					Complex[] trash = new Complex[size];
					twofft(data, trash, sol, size);
				}
				else if (index == firstPart) {
					Complex[] trash = new Complex[size];
					twofft(data, sol, trash, size);
				}
				else { // temporary copy
					for (int k = 0; k < size; k++) {
						sol[k] = data[k];
					}
					four1(sol, size, toFourier);
				}
				// the stored data was not transformed, it stays in XSpace
				location = inXSpace;
				for (int k = 0; k < size; k++) {
					sol[k] = sol[k].scale( 1.0 / units);
				}
			}
			else { //only 1 data set
				// A single data set is transformed in place, so later calls take the branch that
				// copies the stored spectrum as is.
				four1(data, size, toFourier);
				// mark the data space
				location = inKSpace;
				for (int k = 0; k < size; k++) {
					sol[k] = data[k].scale(1.0 / units);
				}
			}
		}
		else { //data already in KSpace
			// Returns a copy of the stored values with no units scaling.
			for (int k = 0; k < size; k++) {
				sol[k] = data[k];
			}
		}
		return sol;
	}
	//html <p><span>
	//html Proxy to retrieve Frequency transform to Frequency domain.</span><br><span>
	//html Retrieves Real part (first part) or Imaginary part of transform.</span><br><span>
	//html Input:
	//html <br><span>
	//html index: data part to transform in rase of two data sets.</span><br></p>
	//html <p><span>
	//html Output: Real or Imaginary part of Frequency transform.</span><br>
	//html </p>
	public double[] getFromKSpacePart(int index, double units) {
		Complex[] in = new Complex[size];
		double[] out = new double[size];
		in = getFromKSpace(index, units);
		// copy
		for (int k = 0; k < size; k++) {
			// Any index other than firstPart selects the imaginary part.
			if (index == firstPart) { 
				out[k] = in[k].re();
			}
			else                    { 
				out[k] = in[k].im();
			}
		}
		return out;
	}
	//html <p><span>
	//html Proxy to retrieve inverse transform to time domain.</span><br><span>
	//html Retrieves Complex transform.</span><br>
	//html </p>
	public Complex[] getFromXSpace(double units) {
		if (location == inKSpace) {
			// The forward pass divides by units and this pass multiplies by units/size. For size 8
			// and units 0.5, the net factor 1/8 cancels the factor of 8 left by the unnormalised
			// pair, so one data set comes back unchanged.
			four1(data, size, toConfig);
			for (int k = 0; k < size; k++) {
				data[k] = data[k].scale(units / size);
			}
			location = inXSpace; //data now in XSpace
		}
		// Returns the internal array itself. Writes into it change this object.
		return data;
	}
	//html <p><span>
	//html Proxy to retrieve inverse transform to time domain.</span><br><span>
	//html Retrieves Real part (first part) or Imaginary part of transform.</span><br><span>
	//html Input:
	//html <br><span>
	//html index: data part to retrieve in rase of two data sets.</span><br></p>
	//html <p><span>
	//html Output: Real or Imaginary part of time domain signal.</span><br>
	//html </p>
	public double[] getFromXSpacePart(int index, double units) {
		Complex[] in = new Complex[size];
		double[] out = new double[size];
		in = getFromXSpace(units);
		// copy
		for (int k = 0; k < size; k++) {
			if (index == firstPart) { 
				out[k] = in[k].re();
			}
			else                    { 
				out[k] = in[k].im();
			}
		}
		return out;
	}
	//html <p><span>
	//html Functions for convolution.</span><br><span>
	//html -aliasedConvolution()</span><br>
	//html <span>-expandedConvolution()</span><br>
	//html </p>
	//html <p><span>
	//html Convolves the two real series packed in data (real and imaginary parts) by the method of FFTs. The size must be an integer power of two.</span><br><br>
	//html </p>
	// direct convolution (no expansion)
	public Complex[] aliasedConvolution(double units) {
		// transform to FSpace
		four1(data, size, toFourier);
		// transform
		for (int k = 0; k < size; k++) {
			// The product is purely real and divided by units. The later scale by units/size
			// undoes the unnormalised inverse.
			data[k] = new Complex(data[k].re() * data[k].im() / units, 0.0);
		}
		// transform to CSpace
		four1(data, size, toConfig);
		for (int k = 0; k < size; k++) {
			data[k] = data[k].scale(units / size);
		}
		return data;
	}
	//html <p><span>
	//html Convolution on zero-padded arrays of twice the size,</span><br><span>
	//html	definition see aliasedConvolution()</span><br><br>
	//html </p>
	// direct convolution (size expansion)
	public Complex[] expandedConvolution(double units) {
		// response function and data exapnded to NR arrays and transforms
		Complex[] dExp = new Complex[2 * size]; 
		// dims for 1..size/2 and 0..size-1
		for (int k = 0; k < 2 * size - 1; k++)
			dExp[k] = new Complex(0.0); // Pad NR data type vectors.
		dExp[0] = data[0]; // decompose to resp and data
		// Positive lags go to the front and negative lags to the back. For size 8: data[1..4] goes
		// to dExp[1..4] and data[7..4] to dExp[15..12]. data[4] is written to both dExp[4] and
		// dExp[12].
		for (int k=1; k<=size/2; k++) {
			dExp[k] = data[k];
			dExp[2*size-k] = data[size-k];
		}
		// transform to FSpace padded vectors
		four1(dExp, 2 * size, toFourier);
		// transform
		for (int k=0; k<2*size; k++) {
			dExp[k] = new Complex(dExp[k].re() * dExp[k].im() / units, 0.0); 
		}
		// transform back to CSpace
		four1(dExp, 2 * size, toConfig);
		data[0] = dExp[0].scale(units / (2 * size)); //copy to original array
		for (int k=1; k<=size/2; k++) {
			data[k] = dExp[k].scale(units / (2 * size));
			data[size-k] = dExp[2*size-k].scale(units / (2 * size));
		}
		return data;
	}
	//html <p><span>
	//html Implementation of twofft:</span><br><span>
	//html Given two real series packed into datac[0..n-1] (as real and imaginary parts), this routine calls four1 and returns two complex output arrays, fft1[0..n-1] and fft2[0..n-1], which contain the discrete Frequency transforms of the respective series. n MUST be an integer power of two.</span><br><span>
	//html </p>
protected void		twofft(Complex[] datac, Complex[] fft1, Complex[] fft2, int n) {
	Complex h1 = new Complex();
	Complex h2 = new Complex();
	Complex c1 = new Complex(0.5, 0.0);
	Complex c2 = new Complex(0.0, -0.5);
	for (int j = 0; j < n; j++) { // copy packed data
		fft1[j] = datac[j];
	}
	//pack two real vectors
	four1(fft1, n, 1);   // Transform the complex array.
	fft2[0] = new Complex(fft1[0].im(), 0.0); // zero frequency of second series
	fft1[0] = new Complex(fft1[0].re(), 0.0); // zero frequency of first series
	
	// separate the two transforms using the symmetry of real series
	for ( int j=1, k=n-j; j<=n/2; j++, k--) {
		h1 = fft1[j];
		h1 = h1.add(fft1[k].conj());
		h1 = h1.mul(c1);
		h2 = fft1[j];
		h2 = h2.sub(fft1[k].conj());
		h2 = h2.mul(c2);
		fft1[j] = h1;
		fft1[k] = h1.conj();
		fft2[j] = h2;
		fft2[k] = h2.conj();
	}
}
	//html <p><span>
	//html Implementation of four1:</span><br><span>
	//html Replaces datac[0..nh-1] by its discrete Frequency transform, if isign is input as 1; or replaces datac[0..nh-1] by nh times its inverse discrete Frequency transform, if isign is input as -1. nh MUST be an integer power of two (this is not checked for!).</span><br><span>
	//html </p>
protected void		four1(Complex[] datac, int nh, int isign) {
	int i,j,m,istep,mmax;
	double tempi,tempr;
	double wpi,wpr,wr,wi,wtemp,theta;
	// The scratch array is 1-based like the routine it follows: element k-1 sits at data[2k-1]
	// (real) and data[2k] (imaginary), and data[0] is unused. For nh = 4, n = 8 and the values
	// fill data[1..8].
	int n = nh << 1;
	double[] data = new double[n+2];
	for (int k=1; k<=nh; k++) { //fill real and imag parts
		data[2*k-1] = datac[k-1].re();
		data[2*k] = datac[k-1].im();
	}
	j = 1;
	// nh must be a power of two, and nothing checks it. The swap runs only when j > i, so each
	// bit-reversed pair is exchanged once.
	for (i = 1; i < n; i += 2) { //This is the bit-reversal section of the routine.
		if (j > i) {
			tempr = data[j];
			tempi = data[j+1];
			data[j] = data[i];
			data[j+1] = data[i+1];
			data[i] = tempr;
			data[i+1] = tempi;
		}
		m = n>>1;
		while (m >= 2 && j > m) {
			j -= m;
			m >>= 1;
		}
		j += m;
	}
	//Here begins the Danielson-Lanczos section of the routine.
	mmax = 2;
	while (n > mmax) { //Outer loop executed log2 nn times.
		istep = 2*mmax;
		// The sign of isign flips the angle, which chooses the forward or inverse direction. The
		// inverse is not divided by nh; callers must scale.
		theta = 6.283185307179586/(isign*mmax); //Initialize the trigonometric recurrence.
		wtemp = Math.sin(0.5*theta);
		// wpr = -2 sin^2(theta/2) equals cos(theta) - 1. The recurrence adds small increments to
		// wr and wi instead of calling sin and cos for each butterfly.
		wpr = -2.0*wtemp*wtemp;
		wpi = Math.sin(theta);
		wr = 1.0;
		wi = 0.0;
		for (m = 1; m < mmax; m += 2) { // Here are the two nested inner loops.
			for (i = m; i <= n; i += istep) {
				j = i+mmax;
				tempr = wr*data[j]-wi*data[j+1]; //This is the Danielson-Lanczos formula:
				tempi = wr*data[j+1]+wi*data[j];
				data[j] = data[i]-tempr;
				data[j+1] = data[i+1]-tempi;
				data[i] += tempr;
				data[i+1] += tempi;
			}
			wtemp = wr; //Trigonometric recurrence.
			wr = wtemp*wpr-wi*wpi+wr;
			wi = wi*wpr+wtemp*wpi+wi;
		}
		mmax = istep;
	}
	for (int k=1; k<=nh; k++) { //transfer to my own data structures for sure
		datac[k-1] = new Complex(data[2*k-1], data[2*k]);
	}

}
}
