import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import com.welmerix.bloomfilter.BloomFilterStaticFactory;
import com.welmerix.bloomfilter.IBloomFilter;

/**
 * Puts the words given as arguments into a flavour A Bloom filter, then tells for each line of
 * standard input whether it may be present or is absent.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		IBloomFilter filter = BloomFilterStaticFactory.create("A");
		filter.initialize(new ArrayList<Object>(Arrays.asList(args)));
		System.out.println(filter);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null)
		{
			System.out.println(line + ": " + (filter.checkPresence(line) ? "present" : "absent"));
		}
	}
}
