/*
 * Client proxy that streams string blocks through server commands. next() fetches one block and
 * records whether it was the last one, and append() sends one block.
 */
package star.base.neo;

public class BlockCopy extends ClientServerObject
{

	public BlockCopy( ClientServerObjectKey key )
	{
		super( key);
	}
	
	public String next()
	{
		NeoProperty arguments = new NeoProperty();
		arguments.put("BlockCopy", this);
		NeoProperty result = execute("NextCopyBlock", arguments);
		_isEnd = result.getBoolean("IsEnd");
		return result.getString("Block");
		
	}
	/**
	 * Reflects only the latest next() call, and is false before any call.
	 */
	public boolean isEnd() {
		return _isEnd;
	}
	public void append(String block) {
		NeoProperty args = new NeoProperty();
		args.put("Block",block);
		args.put("BlockCopy", this);
		execute("AppendCopyBlock",args);	
	}
	private boolean _isEnd;
	

}
