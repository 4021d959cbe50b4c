-- A small database for trying the pages: two clouds, four apps, four forms with their entities.
insert into t_meta_bizcloud values ('c1', '01', '财务云'), ('c2', '02', '供应链云');
insert into t_meta_bizapp values ('a1', 'gl', '总账', 'c1'), ('a2', 'ap', '应付', 'c1'), ('a3', 'scm', '采购', 'c2'),
    ('2HGKTA7HH43C', 'sys', '系统', 'c2');
insert into t_meta_formdesign values
('f1', 'gl_voucher', 'a1', 'BillFormModel', '<Form type="bill"><Plugin description="凭证"><ClassName>demo.gl.VoucherEdit</ClassName></Plugin>
  <List><Plugin><ClassName>demo.gl.VoucherList</ClassName></Plugin></List>
  <Mobile><Plugin inherit="true"><ClassName>demo.gl.VoucherMob</ClassName></Plugin></Mobile></Form>'),
('f2', 'gl_account', 'a1', 'BaseFormModel', '<Form><Plugin><ClassName>demo.gl.AccountEdit</ClassName></Plugin></Form>'),
('f3', 'ap_payable', 'a2', 'BillFormModel', '<Form type="bill"><Plugin><ClassName>demo.ap.PayableEdit</ClassName></Plugin></Form>'),
('f4', 'sys_form', '2HGKTA7HH43C', 'DynamicFormModel', '<Form><Plugin><ClassName>demo.common.Audit</ClassName></Plugin></Form>');
insert into t_meta_entitydesign values
('f1', 'gl_voucher', 'a1', '<Entity type="bill"><Operation name="保存" key="save"><Plugin><ClassName>demo.gl.VoucherSave</ClassName></Plugin></Operation>
  <Operation name="审核" key="audit"><Plugin enabled="false"><ClassName>demo.common.Audit</ClassName></Plugin></Operation>
  <LinkSet><Plugin><ClassName>demo.gl.VoucherLink</ClassName></Plugin></LinkSet></Entity>'),
('f2', 'gl_account', 'a1', '<Entity type="base"><Operation name="审核" key="audit"><Plugin><ClassName>demo.common.Audit</ClassName></Plugin></Operation>
  <Controllers><Plugin><ClassName>demo.gl.AccountController</ClassName></Plugin></Controllers></Entity>'),
('f4', 'sys_form', '2HGKTA7HH43C', '<Entity><Operation name="审核" key="audit"><Plugin><ClassName>demo.common.Audit</ClassName></Plugin></Operation></Entity>');
insert into bos_devportal_unitrelform values ('f1', 'a1', 'u1'), ('f2', 'a1', 'u1');
