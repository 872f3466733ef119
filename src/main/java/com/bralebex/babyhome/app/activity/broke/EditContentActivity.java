/*
 * Edits the body text of a post. The text arrives in the "my_content" extra and, once confirmed,
 * goes back under the same key with RESULT_OK. Empty text is refused with a toast, and the clear
 * link empties the field.
 */
package com.bralebex.babyhome.app.activity.broke;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.StringUtil;

import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.yw.R;

public class EditContentActivity  extends BaseBBHActivity
{
	   private Button sureBtn;
	   private EditText editContent;
	   private String content;
	   private TextView clearTv;
	    @Override
	    protected void initComponents()
	    {
	    	// Only stored here; it is written into the field in initData.
	    	content=getIntent().getStringExtra("my_content");
	    	editContent=(EditText) findViewById(R.id.content);
	    	sureBtn=(Button) findViewById(R.id.sure_btn);
	    	clearTv=(TextView) findViewById(R.id.delete_tv);
	    	clearTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editContent.setText("");
				}
			});
	    	
	    	
	    }

	    @Override
	    protected void initData()
	    {
	    	
	    	TopUtil.updateTitle(this, cn.welravia.config.R.id.top_title, "爆料内容");
	    	// Null or empty incoming text leaves the field blank.
	    	if(!StringUtil.isEmpty(content))
	    	{
	    		editContent.setText(content);
	    	}
	    	sureBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Trimmed, so text of only spaces is refused and the returned text has no
					// leading or trailing spaces.
					String str=editContent.getText().toString().trim();
		
					
					if(StringUtil.isEmpty(str))
					{
						CommonUtils.showToast(EditContentActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
					}
					else
					{
						 Intent data=new Intent();
						 // The key must match the one BrokeMainActivity reads in onActivityResult.
						 data.putExtra("my_content", str);
						 setResult(RESULT_OK, data);
						 finish();
					}
					
					
				}
			});
	    }

	    

	    @Override
	    protected int getMainContentViewId()
	    {
	        return R.layout.act_edit_content;
	    }

	}
